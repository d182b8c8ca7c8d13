/*
 * Holds a title, content and fragment in public mutable fields, while toString, hashCode and
 * equals work from fixed values rather than from those fields.
 */
package app.solvevan.permission;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * Data holder with a title, a content and a fragment.
 */
public final class CustomDataFragment {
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
                // Only the other object's fields are tested, each against null, so two distinct
                // holders with the same non-null title compare unequal.
                if (Intrinsics.areEqual(null, otherData.title) && Intrinsics.areEqual(null, otherData.content) && Intrinsics.areEqual(null, otherData.fragment)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
