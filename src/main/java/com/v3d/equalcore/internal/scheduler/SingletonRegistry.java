/*
 * getInstance creates one SingletonRegistry on its first call and returns that stored object on
 * every later call.
 */
package com.v3d.equalcore.internal.scheduler;

import java.util.HashMap;

public class SingletonRegistry {
  public static SingletonRegistry instance = null;

  public SingletonRegistry() {
    new HashMap<>();
  }

  /** @return Singleton instance */
  public static SingletonRegistry getInstance() {

    if (instance == null) {
      instance = new SingletonRegistry();
    }
    return instance;
  }
}
