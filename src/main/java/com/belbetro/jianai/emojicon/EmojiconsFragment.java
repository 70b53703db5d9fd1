package com.belbetro.jianai.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belbetro.jianai.R;
import com.belbetro.jianai.emojicon.emoji.Emojicon;
import com.belbetro.jianai.utils.StringCallback;

/**
 * Emoji panel page: the emoji grid and a backspace button, reported to the host activity's
 * EmojiconGridListener / EmojiconsListener.
 */
public class EmojiconsFragment extends Fragment {

    /**
     * The panel offers only the system emoji characters and has no sticker set, so neither the
     * font switch nor the sticker callback changes it.
     */
    public static EmojiconsFragment newInstance(boolean useSystemDefault, StringCallback callback) {
        return new EmojiconsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicon_fragment, container, false);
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
            getChildFragmentManager().beginTransaction().add(R.id.emojicon_grid_container, new EmojiconGridFragment()).commit();
        }
    }

    /** Puts the emoji in place of the selection, or at the end when the field has no cursor. */
    public static void input(EditText editText, Emojicon emojicon) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getText());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getText());
        }
    }

    /** Deletes the selection, or the character (a whole emoji) before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) start = end = text.length();
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
        } else if (end > 0) {
            text.delete(Character.offsetByCodePoints(text, end, -1), end);
        }
    }

    public interface EmojiconsListener {
        void onEmojiconBackspaceClicked(View v);
    }
}
