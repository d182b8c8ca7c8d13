package com.v3d.equalcore.internal.configuration.model.cell;

public class CellLocation2
{
  /**
   * Name associated to the location
   */
  public final String name;

  /**
   * Location Area Code
   */
  public final int lac;

  /**
   * Cell Identity
   */
  public final int cid;

  public CellLocation2(String name, int lac, int cid)
  {
    this.name = name;
    this.lac = lac;
    this.cid = cid;
  }

  /**
   * @return location Lac
   */
  public int getLac()
  {
    return lac;
  }

  /**
   * @return location name
   */
  public String getName()
  {
    return name;
  }

  /**
   * @return location Cid
   */
  public int getCid()
  {
    return cid;
  }

  /**
   * name must not be null on this side. A null name on the argument gives false rather than an
   * exception.
   */
  public boolean isSameAs(CellLocation2 cellLocation)
  {
    return name.equals(cellLocation.getName())
        && lac == cellLocation.getLac()
        && cid == cellLocation.getCid();
  }
}
