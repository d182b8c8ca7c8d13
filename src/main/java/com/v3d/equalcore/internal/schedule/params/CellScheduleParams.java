/*
 * Holds the settings of a cell-based schedule as public final fields that the constructor sets
 * once. Its getters return them unchanged, and getCriteria lets schedule code handle the object
 * through the ScheduleParams type.
 */
package com.v3d.equalcore.internal.schedule.params;

import com.v3d.equalcore.internal.configuration.model.rule.cells.cellset.match.CellMatch;
import com.v3d.equalcore.internal.task.ScheduleCriteria;

import java.util.ArrayList;

/**
 * Cell schedule parameters
 */
public class CellScheduleParams implements ScheduleParams {
  public final int count;
  public final int timeout;
  public final int interval;
  public final int delay;
  public final int limit;
  public final ScheduleCriteria criteria;
  /**
   * The list is stored and returned by reference. A caller that later changes the list it passed
   * in, or the one obtained from getCells, changes what this object reports.
   */
  public final ArrayList<CellMatch> cells;

  public CellScheduleParams(int count, int timeout, int interval, int delay, int limit, ArrayList<CellMatch> cells, ScheduleCriteria criteria) {
    this.criteria = criteria;
    this.count = count;
    this.timeout = timeout;
    this.interval = interval;
    this.delay = delay;
    this.limit = limit;
    this.cells = cells;
  }

  @Override
  public ScheduleCriteria getCriteria() {
    return criteria;
  }

  public ArrayList<CellMatch> getCells() {
    return cells;
  }

  public int getCount() {
    return count;
  }

  public int getLimit() {
    return limit;
  }

  public int getTimeout() {
    return timeout;
  }

  public int getInterval() {
    return interval;
  }

  public int getDelay() {
    return delay;
  }
}
