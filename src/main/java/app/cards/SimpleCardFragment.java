/*
 * Simple card page that renders the card's lines with the PROMPT_WITH_TARGET layout and no cover.
 * It adds a play button that starts or stops the word's audio through the shared SoundPlayer, then
 * binds the common card views from the base class. The speech callbacks keep the playing flag and
 * the play or stop image in step with the player.
 */
package app.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.audio.SoundPlayer;
import app.model.Prompt;
import app.utils.AudioFiles;
import com.velvevio.android.english.R;

public class SimpleCardFragment extends CardFragment
{
    /**
     * True while this card's audio is playing; it decides whether the next tap plays or stops.
     */
    private boolean playing;
    private ImageButton playButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_simple_card, container, false);

        ViewGroup foreignElements = root.findViewById(R.id.foreign_words_root);
        PromptLayoutBuilder builder = new PromptLayoutBuilder(getActivity(), foreignElements, Prompt.PROMPT_WITH_TARGET, card, false);
        builder.setScale(20.0f);

        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.card_foreignwords_bottom_margin_simplecard);
        builder.setBottomMargin(bottomMargin);
        builder.render(false);

        playButton = root.findViewById(R.id.play_button);
        playButton.setSoundEffectsEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!playing)
                {
                    // Nothing happens when no audio path is found for the word, so the button
                    // keeps its play image.
                    String filepath = AudioFiles.getAudioPath(getActivity(), card.getWord());
                    if (filepath != null)
                    {
                        playButton.setBackgroundResource(R.drawable.anim_simple_card_stop);
                        playing = true;
                        SoundPlayer.getInstance(getActivity().getApplicationContext()).play(SimpleCardFragment.this, filepath, card.getWord());
                    }
                }
                else
                {
                    playButton.setBackgroundResource(R.drawable.anim_simple_card_play);
                    playing = false;
                    SoundPlayer.getInstance(getActivity().getApplicationContext()).stop();
                }
            }
        });

        // bindViews runs after the builder has filled the layout. The notch is set afterwards to
        // override the base class, which hides it when the card has no position.
        super.bindViews(root);

        paperView.setShowTopRightNotch(true);

        return root;
    }

    @Override
    public void onCardShown()
    {
        super.onCardShown();

        // Stops any sound still playing, such as audio started on another card, when this card
        // comes into view.
        SoundPlayer.getInstance(getActivity().getApplicationContext()).stop();
    }

    @Override
    public void onSpeechStart(String word)
    {
        // SoundPlayer is shared, so only events for this card's word change the button.
        // onSpeechStop has no word and resets the button unconditionally.
        if (word.equals(card.getWord()))
        {
            playing = true;
            playButton.setBackgroundResource(R.drawable.anim_simple_card_stop);
        }
    }

    @Override
    public void onSpeechStop()
    {
        playing = false;
        playButton.setBackgroundResource(R.drawable.anim_simple_card_play);
    }

    @Override
    public void onSpeechFinish(String word)
    {
        if (word.equals(card.getWord()))
        {
            playing = false;
            playButton.setBackgroundResource(R.drawable.anim_simple_card_play);
        }
    }
}
