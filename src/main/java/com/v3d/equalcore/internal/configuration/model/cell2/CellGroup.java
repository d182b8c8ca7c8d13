package com.v3d.equalcore.internal.configuration.model.cell2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * One survey question with its ordered list of answers.
 */
public class CellGroup {

    public final int id;
    public final String name;
    public final ArrayList<CellDescriptor> answers;

    public CellGroup(int id, String name, ArrayList<CellDescriptor> answers) {
        this.id = id;
        this.name = name;
        this.answers = answers;
    }

    public ArrayList<CellDescriptor> getAnswers() {
        return answers;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns false for null or when the list sizes differ.
     */
    public boolean isSameAs(CellGroup cg) {
        if (null == cg) return  false;
        boolean result  = id == cg.id && name.equals(cg.name);
        // Answers are compared pairwise by position, so the same answers in a different order do
        // not match.
        if (result && answers.size() == cg.answers.size()) {
            Iterator<CellDescriptor> it = answers.iterator();
            int index = 0;
            while (it.hasNext() && result) {
                CellDescriptor cd = it.next();
                result = cd.isSameAs(cg.getAnswers().get(index));
                index++;
            }
        } else result = false;
        return result;
    }
}
