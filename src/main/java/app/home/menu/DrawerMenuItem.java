package app.home.menu;

/**
 * One entry of the home drawer: icon, label and the action string id the click switches on.
 */
public class DrawerMenuItem {

    public final int icon;
    public final int text;
    public final int action;

    public DrawerMenuItem(int icon, int text, int action) {
        this.icon = icon;
        this.text = text;
        this.action = action;
    }

    public int getIcon() {
        return icon;
    }
}
