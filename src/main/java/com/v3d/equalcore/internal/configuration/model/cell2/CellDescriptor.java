/*
 * Holds one survey answer: an id, a name, whether it takes free text and its size, the id of the
 * question that follows, and an optional exit message. All fields are set once in the constructor.
 */
package com.v3d.equalcore.internal.configuration.model.cell2;

/**
 * Immutable description of one survey answer, compared field by field in isSameAs.
 */
public class CellDescriptor {

    public final int id;
    public final String name;
    public final boolean freeText;
    public final int nextQuestionId;
    public final int freeSize;
    public final String exitMessage;

    public CellDescriptor(int id, String name, boolean freeText, int nextQuestionId, int freeSize, String exitMessage) {
        this.id = id;
        this.name = name;
        this.freeText = freeText;
        this.nextQuestionId = nextQuestionId;
        this.freeSize = freeSize;
        this.exitMessage = exitMessage;
    }

    public String getExitMessage() {
        return exitMessage;
    }

    public int getFreeSize() {
        return freeSize;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNextQuestionId() {
        return nextQuestionId;
    }

    public boolean isFreeText() {
        return freeText;
    }

    /**
     * name is compared with equals, so it must be non-null on this side, and cell must not be
     * null. exitMessage may be null on either side, and two nulls count as equal.
     */
    public boolean isSameAs(CellDescriptor cell) {
        return  id == cell.id &&
                name.equals(cell.name) &&
                freeText == cell.freeText &&
                nextQuestionId == cell.nextQuestionId &&
                freeSize == cell.freeSize &&
                (exitMessage == null ? cell.exitMessage == null : exitMessage.equals(cell.exitMessage));
    }
}
