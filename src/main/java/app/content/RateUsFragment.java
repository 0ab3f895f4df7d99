/*
 * Shows a sliding rate-the-app panel with three choices. Each choice records the answer in
 * AppSettings, then slides the panel away and fades the backdrop; the end of the slide dismisses
 * the dialog. "Rate us" opens the app's store listing first. "Remind me later" calls
 * remindRateUsLater instead of marking the prompt done.
 */
package app.content;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.velvevio.android.english.R;

import app.data.AppSettings;

public class RateUsFragment extends DialogFragment {

    private View visibleView;
    private View dimView;

    /**
     * Fades over 500 ms, the same length as the closing slide that dismisses the dialog.
     */
    private void fadeOut(View toView, boolean isClosing) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(500);
        toView.startAnimation(fadeAnimation);
    }

    /**
     * Opening runs from 1.0 to 0.0 of the view's own height, so the panel rises into place;
     * closing runs from 0.0 to 1.0.
     */
    private void slideView(View toView, boolean isClosing) {

        float from = isClosing ? 0.0f : 1.0f;
        float to = isClosing ? 1.0f : 0.0f;
        TranslateAnimation slideUp = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, from,
                TranslateAnimation.RELATIVE_TO_SELF, to);
        slideUp.setDuration(500);
        // Holds the panel at its final offset after the 500 ms run, so a closing panel does not
        // jump back into view before dismiss() is called.
        slideUp.setFillAfter(true);
        slideUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Only a close needs an action at the end, because this panel has no button that
                // waits for the opening slide.
                if (isClosing)
                    dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });

        toView.startAnimation(slideUp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame, so the layout draws its own dim backdrop and
        // panel.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate_us, null);

        visibleView = view.findViewById(R.id.rate_us_visible_view);
        dimView = view.findViewById(R.id.rate_us_dim_view);

        // Fullscreen and a transparent window background let the dim view cover the whole screen.
        requireDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requireDialog().setCanceledOnTouchOutside(true);

        Button rateUsButton = view.findViewById(R.id.rate_us_button_rate_us);
        rateUsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The running app's package name selects its own listing in the store.
                String launchPkgName = getActivity().getApplicationContext().getPackageName();

                Uri uri = Uri.parse("market://details?id=" + launchPkgName);
                Intent marketIntent = new Intent(
                        Intent.ACTION_VIEW,
                        uri);
                // NO_HISTORY keeps the store screen out of the history once the user leaves it.
                // NEW_DOCUMENT with MULTIPLE_TASK open the store as a separate task rather than on
                // top of this app's task.
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + launchPkgName)));
                }
                // Marked done after the launch, whichever branch ran.
                AppSettings.getInstance().setRateUsDone(true);
                slideView(visibleView, true);
                fadeOut(dimView, true);

            }
        });

        Button noThanksButton = view.findViewById(R.id.rate_us_button_no_thanks);
        noThanksButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining marks the prompt done in the same way as rating does.
                AppSettings.getInstance().setRateUsDone(true);
                slideView(visibleView, true);
                fadeOut(dimView, true);
            }
        });

        Button remindMeButton = view.findViewById(R.id.rate_us_button_remind_me_later);
        remindMeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other two buttons, this one leaves the done flag unset and asks
                // AppSettings to bring the prompt back later.
                AppSettings.getInstance().remindRateUsLater();
                slideView(visibleView, true);
                fadeOut(dimView, true);
            }
        });

        // Starts the opening slide; no close path runs until a button is tapped.
        slideView(visibleView, false);
        return view;
    }

}
