/*
 * Opens the favorites popup menu when a row's options view is tapped, anchored to that view. The
 * menu's clicks go to a MenuItemListener, which reads this object's adapter, verse and position
 * fields.
 */
package org.galvovel.bibliadamulher.adapter;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.galvovel.bibliadamulher.R;
import org.galvovel.bibliadamulher.model.Verse;

class RowMenuListener implements View.OnClickListener {

    RowMenuListener(SearchResultsAdapter searchResultsAdapter, TextView textView, Verse verse, int position) {
        this.adapter = searchResultsAdapter;
        this.textView = textView;
        this.verse = verse;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A new menu is built on every tap, using the adapter's context.
        PopupMenu menu = new PopupMenu(this.adapter.context, this.textView);
        menu.inflate(R.menu.menu_pop_fav);
        menu.setOnMenuItemClickListener(new MenuItemListener(this));
        menu.show();
    }

    final SearchResultsAdapter adapter;
    final TextView textView;
    final Verse verse;
    final int position;
}
