// Stand-in for the trust badge library's element kinds (main list or other).
package com.orange.essentials.otb.model.type;

public enum ElementType {
    MAIN, OTHER
}
