// Stand-in for the trust badge library's terms entry.
package com.orange.essentials.otb.model;

public class Term {
    public final String title;
    public final String content;

    public Term(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
