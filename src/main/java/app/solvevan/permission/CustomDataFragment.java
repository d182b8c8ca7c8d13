package app.solvevan.permission;

import androidx.fragment.app.Fragment;

import o.k.b.g;

/**
 * Data holder with a title, a content and a fragment.
 */
public final class CustomDataFragment {
    /**
     * The three fields are public, mutable and start as null; nothing in this class assigns them.
     */
    public String title;
    public String content;
    public Fragment fragment;

    @Override
    public final String toString() {
        return "CustomDataFragment(title=null, content=null, fragment=null)";
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CustomDataFragment) {
                CustomDataFragment otherData = (CustomDataFragment) other;
                if (g.a(null, otherData.title) && g.a(null, otherData.content) && g.a(null, otherData.fragment)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
