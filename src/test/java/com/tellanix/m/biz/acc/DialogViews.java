package com.tellanix.m.biz.acc;

import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The views of the page on top and of the dialogs on screen, for the account and transfer tests. */
public final class DialogViews {
    private DialogViews() {
    }

    /** The view with this id on the page on top (the pages below hold views with the same ids). */
    public static View onPage(com.tellanix.m.biz.MainActivity home, int id) {
        View v = home.getCurrentFragment().getView().findViewById(id);
        if (v == null) {
            throw new AssertionError("the page on top has no view " + id);
        }
        return v;
    }

    /** The grid (RecyclerView) item that holds this view, to tap. */
    public static View itemOf(View view) {
        View item = view;
        while (!(item.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** The list row that holds this view (to reach the row's own buttons). */
    public static View rowOf(View view) {
        View row = view;
        while (!(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** The view with this id in the shown dialogs, the latest shown first. */
    public static View inDialog(int id) {
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog d : dialogs) {
            View v = d.isShowing() ? d.findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no shown dialog has view " + id);
    }
}
