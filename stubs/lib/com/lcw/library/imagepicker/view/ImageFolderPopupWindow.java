// Stand-in for the image picker library com.lcw.library.imagepicker (not served): the folder popup (a list of the scanned folders).
package com.lcw.library.imagepicker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcw.library.imagepicker.adapter.ImageFoldersAdapter;
import com.lcw.library.imagepicker.data.MediaFolder;

import java.util.List;

public class ImageFolderPopupWindow extends PopupWindow {
    private final Context context;
    private final ImageFoldersAdapter adapter;

    public ImageFolderPopupWindow(Context context, List<MediaFolder> folders) {
        super(context);
        this.context = context;
        adapter = new ImageFoldersAdapter(context, folders);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** The folder list's adapter. */
    public ImageFoldersAdapter getAdapter() {
        return adapter;
    }

    /** Shows the popup below anchor and dims the screen behind it. */
    public void show(View anchor) {
        showAsDropDown(anchor);
        setWindowAlpha(0.6f);
    }

    /** Sets the activity window's alpha (1 = undimmed). */
    public void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
