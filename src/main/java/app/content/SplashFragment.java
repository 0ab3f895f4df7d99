/*
 * Shows a splash screen with a logo sized to a computed square, and hands control to the host
 * activity's setUpStudy on any tap.
 */
package app.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.velvevio.android.ActivityMain;
import com.velvevio.android.english.R;

import app.utils.Logger;

public class SplashFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        // Make the logo square
        ImageView logoImage = view.findViewById(R.id.splashscreen_logo);
        // The cast requires the logo's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logoImage.getLayoutParams();
        // The width comes from Logger.getLogoSize and is truncated to whole pixels.
        params.width = (int) Logger.getLogoSize(getActivity().getApplicationContext());
        // The params object is edited in place before the view is laid out, so the new size takes
        // effect at the first layout without a setLayoutParams call.
        params.height = params.width;
        // The whole view catches taps
        // The cast throws ClassCastException unless getActivity() returns an ActivityMain.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ActivityMain) getActivity()).setUpStudy();
            }
        });
        // The returned view has no other content wiring; a tap anywhere on it triggers setUpStudy.
        return view;
    }
}
