package com.zenbefen.android.factory.views.tab;

/** Column sorting of a column bar. */
public class TabSortBaseViewNew {

    /** Told about the user's column order; handed to the column bar with its sort parameters. */
    public interface ITabSort {
    }
}
