/*
 * Abstract java.util.Observable subclass that adds no members.
 */
package com.v3d.equalcore.internal.engine.result;

import java.util.Observable;

public abstract class ObservableBase extends Observable {
}
