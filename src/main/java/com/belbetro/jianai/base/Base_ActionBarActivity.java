/*
 * Adds the shared title bar to a screen and offers date and option pickers. onCreate places
 * base_titlebar in the action bar as its custom view, wires the back button to closeActivity and
 * looks up the text views that subclasses fill. showDatePicker turns a picked date into three
 * strings. showOptionsPicker stores a PickerHelper that the caller configures and then shows.
 */
package com.belbetro.jianai.base;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.belbetro.jianai.R;
import com.belbetro.jianai.utils.ScrollListener;
import com.belbetro.jianai.utils.TripleStringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A screen with the shared title bar (layout base_titlebar) in the support action bar. Screens with
 * their own title row hide it through statusBar.init() or setTranslucentStatus(true).
 */
public class Base_ActionBarActivity extends Base_PermissionActivity {
    /**
     * Indexed 0 to 12. Sign m holds before day STAR_DAYS[m] of month m, and sign m+1 from that day
     * on, so late December reaches the repeated 摩羯座 at index 12.
     */
    private static final String[] STARS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
            "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    /** Day of each month on which the next sign begins. */
    private static final int[] STAR_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    public ActionBar actionBar;
    public TextView titleView, rightTextView, addTextView, auditTextView;
    public final BarHelper statusBar = new BarHelper();
    public PickerHelper pickerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // MATCH_PARENT params let the custom bar fill the whole action bar.
        actionBar.setCustomView(getLayoutInflater().inflate(R.layout.base_titlebar, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        actionBar.show();
        actionBar.getCustomView().findViewById(R.id.titlebar_backbutton).setOnClickListener(v -> closeActivity());
        // findViewById searches the content before the action bar, so a screen's own view with one
        // of these ids is used instead of the title bar's.
        titleView = findViewById(R.id.tv_middle_center);
        rightTextView = findViewById(R.id.tv_middle_right_right);
        addTextView = findViewById(R.id.tv_add);
        auditTextView = findViewById(R.id.tv_shenhe);
    }

    public String maskPhone(String phone) {
        // Null and numbers shorter than 11 come back unchanged; "12345678901" becomes
        // "123****8901".
        return phone == null || phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Picks a date; delivers it as yyyy-MM-dd, the age in years and the star sign. */
    public void showDatePicker(String date, TripleStringCallback callback) {
        Calendar c = Calendar.getInstance();
        try {
            // A null or unparsable date throws into the catch, which starts the picker twenty
            // years before today.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
            c.add(Calendar.YEAR, -20);
        }
        new DatePickerDialog(this, (view, y, m, d) -> {
            Calendar now = Calendar.getInstance();
            // Takes one year off when today's month*100+day comes before the birthday's. For
            // example, birthday month index 5, day 15 and today month index 5, day 14 give 514 <
            // 515, so one is subtracted.
            int age = now.get(Calendar.YEAR) - y - (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < m * 100 + d ? 1 : 0);
            // The dialog's month is zero-based, so the text adds 1. For the 1st of month index 2,
            // d=1 is below STAR_DAYS[2]=21, which gives STARS[2], 双鱼座.
            callback.onTriple(String.format(Locale.CHINA, "%d-%02d-%02d", y, m + 1, d), String.valueOf(age), STARS[d < STAR_DAYS[m] ? m : m + 1]);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void showOptionsPicker(ScrollListener listener) {
        pickerHelper = new PickerHelper(listener);
    }

    /** Status-bar helper of the screens that draw their own title row. */
    public class BarHelper {
        public void init() {
            setTranslucentStatus(true);
        }
    }

    /** A list of options: a tap reports onScrolled(index, 0), "清空" reports onScrollStopped(). */
    public class PickerHelper {
        private final ScrollListener listener;
        private List<?> numList;
        private String topTitle, subTitle;
        private int selectedIndex;

        PickerHelper(ScrollListener listener) {
            this.listener = listener;
        }

        public void setNumList(List<?> numList) {
            this.numList = numList;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void show() {
            // numList, topTitle and subTitle must all be set before show. Each entry is shown as
            // String.valueOf of that entry.
            String[] items = new String[numList.size()];
            for (int i = 0; i < items.length; i++) items[i] = String.valueOf(numList.get(i));
            new AlertDialog.Builder(Base_ActionBarActivity.this)
                    .setTitle(topTitle.equals(subTitle) ? topTitle : topTitle + "  " + subTitle)
                    .setSingleChoiceItems(items, Math.min(selectedIndex, items.length - 1), (dialog, which) -> {
                        dialog.dismiss();
                        listener.onScrolled(which, 0);
                    })
                    .setNegativeButton("清空", (dialog, which) -> listener.onScrollStopped())
                    .show();
        }
    }
}
