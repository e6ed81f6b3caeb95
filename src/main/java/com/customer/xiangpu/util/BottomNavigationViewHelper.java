package com.customer.xiangpu.util;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

/**
 * Keeps the bottom tabs fixed: every tab shows its label and none of them moves or widens when
 * selected, which design 28 does by default only for three tabs or fewer.
 */
public class BottomNavigationViewHelper {

    private BottomNavigationViewHelper() {
    }

    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
