package com.v3d.equalcore.internal.configuration.model.rule;

import com.v3d.equalcore.internal.configuration.model.settings.Settings2;

import java.util.ArrayList;

/**
 * The configuration used for the configuration components by rules
 */
public class ComponentListConfig implements Configuration
{

  /** The component state from rule : enable/disable parameter*/
  public final boolean enabled;
  /** The component list */
  public final ArrayList<Settings2> components;

  /**
   * Constructor
   */
  public ComponentListConfig(boolean pEnabled, ArrayList<Settings2> pComponents) {
    this.enabled = pEnabled;
    // The list is kept by reference. getComponent needs it to be non-null.
    this.components = pComponents;
  }

  /**
   * Gets the component of the given class
   * @param pType the exact class of the component
   * @return the component, or null if none
   */
  public Settings2 getComponent(Class<? extends Settings2> pType)
  {
    // Compares the exact runtime class, so a subclass of pType is not returned. The first match
    // wins.
    for (Settings2 settingsComponent: components)
    {
      if (settingsComponent.getClass() == pType)
      {
        return settingsComponent;
      }
    }
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isEnabled()
  {
    return enabled;
  }

  /** {@inheritDoc} */
  @Override
  public boolean matches(Configuration pConfig)
  {
    // Any configuration counts as a match, whatever its type or components.
    return true;
  }
}
