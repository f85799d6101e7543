/*
 * Handles a click on one item of a verse row's popup menu. It uses the RowMenuListener it was
 * built with to reach the adapter, the verse and the row position.
 */
package org.galvovel.bibliadamulher.adapter;

import android.view.MenuItem;
import android.widget.PopupMenu;

import org.galvovel.bibliadamulher.Mulher_Favoritos;
import org.galvovel.bibliadamulher.R;

class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    MenuItemListener(RowMenuListener rowMenuListener) {
        rowListener = rowMenuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_delete) {
            rowListener.adapter.deleteFavorite(rowListener.verse.getText());
        }else if (itemId == R.id.action_ler) {
            // The static position is written before clickItem() runs, so at that point it holds
            // this row's index.
            SearchResultsAdapter.clickedPosition = rowListener.position;
            Mulher_Favoritos.clickItem();
        }

        return false;
    }

    final RowMenuListener rowListener;
}
