/*
 * Shows a sliding panel for picking the prompt of one of two card modes, which an int argument
 * chooses. onCreate loads that mode's PromptOptions and saved prompt. PromptAdapter draws one row
 * per entry in promptSet.names and checks the current prompt. A tap on a different prompt saves
 * it, plays a sound if enabled, posts a "promptChanged" fragment result and redraws the rows, but
 * leaves the dialog open. Only the close button or the dim backdrop start the slide-down that ends
 * in dismiss.
 */
package app.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velvevio.android.english.R;
import com.velvevio.android.utils.AutoResizeTextView;

import app.audio.SoundPlayer;
import app.data.AppSettings;
import app.data.PromptOptions;
import app.utils.AppDatabase;
import app.model.Prompt;

public class PromptChooserFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private boolean singleCardMode;
    private PromptOptions promptSet;
    private Prompt currentPrompt;
    private Prompt originalPrompt;
    private PromptAdapter promptAdapter;
    private View rootView;
    private Button closeButton;
    /**
     * Set when closing starts and never cleared. It blocks further row taps and further close
     * taps.
     */
    private boolean closing;
    private View visibleView;
    private View dimView;

    /**
     * Fades over 500 ms, the same length as the closing slide whose end dismisses the dialog.
     */
    private void fadeOut(View toView, boolean isClosing) {
        AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(500);
        toView.startAnimation(fadeAnimation);
    }

    /**
     * Serves both the close button and the dim backdrop. The closing guard turns the second of two
     * quick taps into a no-op.
     */
    private class PromptCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (closing)
                return;

            closing = true;
            closeButton.setVisibility(View.INVISIBLE);
            slideView(visibleView, true);
            fadeOut(dimView, true);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings settings = AppSettings.getInstance();
        Context context = getActivity().getApplicationContext();

        // A value of 1 picks the primary prompt set and prompt. Any other value, including a
        // missing key read as 0, picks the secondary ones.
        singleCardMode = getArguments().getInt("com.velvevio.android.extrakey.CardType") == 1;
        if (singleCardMode) {
            promptSet = PromptOptions.createPrimary(context);
            currentPrompt = settings.getPrimaryPrompt();
        } else {
            promptSet = PromptOptions.createSecondary(context);
            currentPrompt = settings.getSecondaryPrompt();
        }
        // Kept so that a tap on the prompt already saved can be ignored in onItemClick.
        originalPrompt = currentPrompt;


        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_prompt_chooser, container, false);
        visibleView = rootView.findViewById(R.id.promptchooser_visible_view);
        dimView = rootView.findViewById(R.id.promptchooser_dim_view);
        requireDialog().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        requireDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        requireDialog().setCanceledOnTouchOutside(true);

        // setupList reads rootView, so it must run after the inflate above.
        setupList();

        TextView languageName = rootView.findViewById(R.id.fragment_prompt_chooser_top_label);
        languageName.setText(promptSet.title);

        // Close button
        closeButton = rootView.findViewById(R.id.fragment_prompt_chooser_close_button);
        // Stays hidden until the opening slide ends; see the listener in slideView.
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(new PromptCloseListener());

        // Dim will close
        dimView.setOnClickListener(new PromptCloseListener());

        slideView(visibleView, false);
        return rootView;
    }

    private void setupList() {
        ListView listView = rootView.findViewById(R.id.prompt_chooser_listview);
        promptAdapter = new PromptAdapter(getActivity().getApplicationContext());
        listView.setAdapter(promptAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (closing)
            return;

        // The row position indexes promptSet.prompts directly, while PromptAdapter counts
        // promptSet.names. The two lists must be index-aligned and the same length.
        currentPrompt = promptSet.prompts.get(position);
        // Compares by reference, so a prompt counts as unchanged only when it is the very object
        // saved last.
        if (currentPrompt == originalPrompt)
            return;
        Context context = getActivity().getApplicationContext();
        AppSettings settings = AppSettings.getInstance();
        if (settings.isSoundEffectsOn())
            SoundPlayer.getInstance(context).play(R.raw.prompt_switch);

        if(singleCardMode)
            settings.setPrimaryPrompt(currentPrompt);
        else
            settings.setSecondaryPrompt(currentPrompt);

        // Notify listeners that the prompt changed
        Bundle result = new Bundle();
        getParentFragmentManager().setFragmentResult("promptChanged", result);
        // Redraws the rows so the check mark moves to the new prompt, since the dialog stays open.
        promptAdapter.notifyDataSetChanged();

        // From here, tapping the same row again returns at the check above. Tapping another row
        // saves it and posts a result again.
        originalPrompt = currentPrompt;
    }

    /**
     * Moves the view by its own height over 500 ms: opening goes from 1.0 to 0.0 of its height,
     * closing from 0.0 to 1.0. The final offset is held until dismiss.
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
        slideUp.setFillAfter(true);
        slideUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The end of a close dismisses the dialog. The end of an open reveals the close
                // button.
                if (isClosing)
                    dismiss();
                else
                    closeButton.setVisibility(View.VISIBLE);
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

    private class PromptAdapter extends ArrayAdapter<String> {

        public PromptAdapter(Context context) {
            // Passes resource id 0 and no items to super. getCount and getView are overridden, so
            // the adapter's own item list is never used.
            super(context, 0);
        }

        @Override
        public int getCount() {
            return promptSet.names.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            if (convertView == null) {
                rowView = getActivity().getLayoutInflater().inflate(
                        R.layout.list_item_prompt_chooser, parent,
                        false);
            }
            AutoResizeTextView promptName = rowView.findViewById(R.id.list_item_prompt_chooser_text);
            // Draws the names in the typeface that AppDatabase supplies, auto-sized from
            // textsize_var_medium.
            promptName.setAutoResizeText(promptSet.names.get(position), R.dimen.textsize_var_medium, AppDatabase.getInstance(getActivity().getApplicationContext()).getTypeface(), 1);
            ImageView checkIcon = rowView.findViewById(R.id.list_item_prompt_chooser_check);
            checkIcon.setBackgroundResource(2131165337);
            Prompt prompt = promptSet.prompts.get(position);
            // Uses the same reference comparison as onItemClick, so the checked row always matches
            // what a tap would treat as unchanged.
            checkIcon.setVisibility(currentPrompt == prompt ? View.VISIBLE : View.INVISIBLE);
            return rowView;
        }

    }

}
