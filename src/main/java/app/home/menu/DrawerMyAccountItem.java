/*
 * A drawer entry whose icon can be replaced after construction and which carries an extra text
 * label shown beside the menu text.
 */
package app.home.menu;

public class DrawerMyAccountItem extends DrawerMenuItem {

    public int iconRes;
    public String label;

    public DrawerMyAccountItem(int icon, int text, int id, String nbNotifications) {
        super(icon, text, id);
        label = nbNotifications;
        iconRes = icon;
    }

    @Override
    public int getIcon() {
        return iconRes;
    }
}
