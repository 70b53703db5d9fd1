/*
 * Builds the emoji panel and holds the static helpers that insert and delete emoji in an EditText.
 * onCreateView inflates one ImageView for each sticker path and wires the backspace button.
 * onViewCreated then adds the emoji grid as a child fragment, but only on a fresh start. The
 * callback is kept only in a field, not in the arguments Bundle, so it lasts only as long as this
 * instance.
 */
package com.belbetro.jianai.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.belbetro.jianai.R;
import com.belbetro.jianai.emojicon.emoji.Emojicon;
import com.belbetro.jianai.utils.ImageLoader2;
import com.belbetro.jianai.utils.StringCallback;

/**
 * Emoji panel page: the sticker set (R.array.stickers), the emoji grid and a backspace button. A
 * sticker tap hands its address to the callback; emoji and backspace are reported to the host
 * activity's EmojiconGridListener / EmojiconsListener.
 */
public class EmojiconsFragment extends Fragment {
    /**
     * Set by newInstance; receives the path of a tapped sticker.
     */
    private StringCallback callback;

    /**
     * The panel offers the system emoji characters whatever the font switch says.
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault, StringCallback callback) {
        EmojiconsFragment fragment = new EmojiconsFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicon_fragment, container, false);
        ViewGroup stickers = view.findViewById(R.id.emojicon_stickers);
        for (String path : getResources().getStringArray(R.array.stickers)) {
            ImageView sticker = (ImageView) inflater.inflate(R.layout.emojicon_sticker, stickers, false);
            // The sticker is inflated with the container as parent but attachToRoot false, so it
            // gets the container's layout params and is then added here explicitly.
            stickers.addView(sticker);
            ImageLoader2.getInstance().loadImage(getActivity(), path, sticker);
            sticker.setOnClickListener(v -> callback.onString(path));
        }
        view.findViewById(R.id.emojicon_backspace).setOnClickListener(v -> {
            if (getActivity() instanceof EmojiconsListener) {
                ((EmojiconsListener) getActivity()).onEmojiconBackspaceClicked(v);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // On a restore, the child fragment manager re-creates the grid itself, so adding it
            // again would show two grids.
            getChildFragmentManager().beginTransaction().add(R.id.emojicon_grid_container, new EmojiconGridFragment()).commit();
        }
    }

    /** Puts the emoji in place of the selection, or at the end when the field has no cursor. */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // getSelectionStart is -1 when the field has no cursor.
        if (start < 0) {
            editText.append(emojicon.getText());
        } else {
            // min and max handle a selection dragged backwards, where start is after end; for
            // example, start 5 and end 2 replaces characters 2..5.
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getText());
        }
    }

    /** Deletes the selection, or the character (a whole emoji) before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // With no cursor, backspace acts at the end of the text.
        if (start < 0) start = end = text.length();
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (end > 0) {
            // Stepping back one code point instead of one char removes both halves of a surrogate
            // pair; for example, an emoji stored as chars 3..5 with end 5 deletes 3..5. An emoji
            // made of several code points loses one code point per press.
            text.delete(Character.offsetByCodePoints(text, end, -1), end);
        }
    }

    public interface EmojiconsListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
