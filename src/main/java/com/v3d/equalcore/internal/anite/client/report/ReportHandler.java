/*
 * Answers a report request synchronously: each process call collects a new KpiReport and replies
 * with its semicolon-separated text form.
 */
package com.v3d.equalcore.internal.anite.client.report;

import com.v3d.equalcore.internal.anite.client.handler.AniteOperation;
import com.v3d.equalcore.internal.anite.client.handler.OperationResponseListener;
import com.v3d.equalcore.internal.provider.ProviderService;

public class ReportHandler implements AniteOperation {

  public final ReportDataCollector dataCollector;
  public final ReportFormatter formatter;

  public ReportHandler(ProviderService provider) {
    dataCollector = new ReportDataCollector(provider);
    formatter = new ReportFormatter();
  }

  @Override
  public void process(OperationResponseListener listener) {
    KpiReport report = dataCollector.collect();
    // The reply always uses code 200; this method has no error response.
    listener.onResponse(this, 200, formatter.format(report));
  }
}
