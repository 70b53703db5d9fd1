/*
 * Shows one emoji category in a grid and reports taps to the host activity. The grid's texts and
 * the click lookup both come from the same emojis array, so the tapped position always indexes the
 * Emojicon shown in that cell.
 */
package com.belbetro.jianai.emojicon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.belbetro.jianai.R;
import com.belbetro.jianai.emojicon.emoji.Emojicon;

import java.util.ArrayList;

/**
 * Grid of the emoji table; a tap is passed to the host activity's EmojiconGridListener.
 */
public class EmojiconGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.emojicon_grid, container, false);
        // Only the TYPE_0 category is listed.
        Emojicon[] emojis = Emojicon.getEmojis(Emojicon.TYPE_0);
        ArrayList<String> texts = new ArrayList<>();
        for (Emojicon emojicon : emojis) texts.add(emojicon.getText());
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.emojicon_item, texts));
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // The host is checked on each tap, so a host that does not implement the listener
            // simply ignores taps.
            if (getActivity() instanceof EmojiconGridListener) {
                ((EmojiconGridListener) getActivity()).onEmojiconClicked(emojis[position]);
            }
        });
        return grid;
    }

    public interface EmojiconGridListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
