/*
 * Feeds the navigation drawer list from a list of DrawerMenuItem entries. Index 0 must be a
 * DrawerMyAccountItem, drawn with a two-label account layout. Every other row is a single
 * TextView. refreshAccountItem picks the account icon from the authentication state and asks the
 * list to redraw.
 */
package app.home.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.wifiorange.R;

import app.auth.AuthenticationManager;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {
    public Context context;

    public ArrayList<DrawerMenuItem> items;

    public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuItem> list) {
        this.context = context;
        this.items = list;
    }

    /**
     * Assumes the list is non-empty and that its first entry is a DrawerMyAccountItem; otherwise
     * the get or the cast throws.
     */
    public void refreshAccountItem() {
        DrawerMyAccountItem item = (DrawerMyAccountItem) items.get(0);
        if (AuthenticationManager.getInstance().isAuthenticated()) {
            item.iconRes = R.drawable.menu_myaccount;
        } else {
            item.iconRes = R.drawable.homepage_appbar_myaccount_logout_black;
        }
        // Removing the same object and adding it back at index 0 leaves the list as it was;
        // notifyDataSetChanged is what makes the drawer rebind the row with the new icon.
        items.remove(0);
        items.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id is tied to an index, not to an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {// my account item
            // A recycled view is reused for the account row only if it is a LinearLayout; a plain
            // TextView row from another position is replaced by a fresh inflation.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.menu_authent_item, parent, false);
            }
            TextView labelView = ((TextView) convertView.findViewById(R.id.menu_authent_item_account_label));
            labelView.setText(((DrawerMyAccountItem) items.get(position)).label);

            TextView menuView = ((TextView) convertView.findViewById(R.id.menu_authent_item_label));
            menuView.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), 0, 0, 0);
            menuView.setText(items.get(position).text);
            convertView.setContentDescription(menuView.getText() + " " + labelView.getText() + " " + context.getString(R.string.a11y_content_description_button_prefix));
        } else {
            if (convertView == null || !(convertView instanceof TextView)) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                if (position == 5) {// separator
                    convertView = mInflater.inflate(R.layout.menu_item_with_separator, parent, false);
                } else {
                    convertView = mInflater.inflate(R.layout.menu_item, parent, false);
                }

            }
            // The cast relies on both row layouts having a TextView as their root view.
            TextView view = (TextView) convertView;
            view.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getIcon(), 0, 0, 0);
            view.setText(items.get(position).text);
            view.setContentDescription(view.getText() + " " + context.getString(R.string.a11y_content_description_button_prefix));
        }
        return convertView;
    }
}
