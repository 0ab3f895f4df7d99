package com.velvevio.android.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cards.CardFragment;
import app.cards.PromptLayoutBuilder;
import app.data.AppSettings;
import app.model.Prompt;
import com.velvevio.android.english.R;

/**
 * Flash card page: the secondary prompt's lines, those under the top line covered until a tap.
 * With every script chosen, the target prompt shows with no cover.
 */
public class FlashCardFragment extends CardFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_flash_card, container, false);
        Prompt promptType = AppSettings.getInstance().getSecondaryPrompt();
        Prompt shownPromptType = promptType == Prompt.PROMPT_WITH_ALL_SCRIPTS ? Prompt.PROMPT_WITH_TARGET : promptType;
        ViewGroup foreignElements = root.findViewById(R.id.foreign_words_root);
        PromptLayoutBuilder builder = new PromptLayoutBuilder(getActivity(), foreignElements, shownPromptType, card,
                promptType != Prompt.PROMPT_WITH_ALL_SCRIPTS);
        builder.setScale(20.0f);
        builder.setBottomMargin(getResources().getDimensionPixelSize(R.dimen.card_foreignwords_bottom_margin_speechcard));
        builder.render(false);
        bindViews(root);
        return root;
    }
}
