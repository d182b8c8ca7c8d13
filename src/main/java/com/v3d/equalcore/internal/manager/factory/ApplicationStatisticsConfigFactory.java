/*
 * Builds the application-statistics entries of the feature list as two settings objects, in a
 * fixed order: a report settings object taken from the SLM application-statistics section of the
 * server configuration, then a default scan settings object. The constructor passes the server
 * configuration and permissions to the base converter. buildApplicationStatisticsList then reads
 * them back through the inherited serverConfiguration and privacySettings fields, with the
 * customer configuration kept here. getThroughputMode turns the throughput section into the
 * integer that is passed to the report settings.
 */
package com.v3d.equalcore.internal.manager.factory;

import com.v3d.equalcore.internal.configuration.customer.EqualoneConfig;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.internal.configuration.model.settings.ReportSettings;
import com.v3d.equalcore.internal.configuration.model.settings.ScanSettings;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.configuration.server.model.slm.SlmApplicationStatistics;
import com.v3d.equalcore.internal.engine.settings.PrivacySettingsManager;

import java.util.ArrayList;

public class ApplicationStatisticsConfigFactory extends BaseConfigConverter {

  public final EqualoneConfig customerConfiguration;

  public ApplicationStatisticsConfigFactory(
      EqualoneConfig customerConfiguration,
      ServerConfiguration serverConfiguration,
      PrivacySettingsManager permissions) {
    super(serverConfiguration, permissions);
    this.customerConfiguration = customerConfiguration;
  }

  /**
   * Returns a new list on each call, with exactly two entries: index 0 is the report settings
   * built from the server configuration, and index 1 is the empty scan settings.
   */
  public ArrayList<Settings2> buildApplicationStatisticsList(boolean handsfreeEnabled) {

    ArrayList<Settings2> list = new ArrayList<>();

    list.add(createApplicationStatisticsConfig(serverConfiguration, privacySettings,
        customerConfiguration, handsfreeEnabled));

    list.add(createEmptyStatisticsConfig(serverConfiguration, privacySettings, customerConfiguration));

    return list;

  }

  /**
   * Create chain stats configuration
   */
  private ReportSettings createApplicationStatisticsConfig(ServerConfiguration serverConfiguration,
      PrivacySettingsManager permissions, EqualoneConfig customerConfiguration, boolean handsFreeEnabled) {

    // The checks short-circuit from left to right, so each nested getter is called only after its
    // parent has returned non-null. Reporting must also be allowed by the privacy settings.
    boolean isValidServerConfiguration = serverConfiguration != null &&
        permissions.isReportDataEnabled() &&
        serverConfiguration.getConfiguration().getApplicationStatistics() != null &&
        serverConfiguration.getConfiguration().getApplicationStatistics().getSlm() != null &&
        serverConfiguration.getConfiguration().getApplicationStatistics().getSlm().getApplicationStatisticsParameters() != null;


    if (isValidServerConfiguration) {
      // The third argument is true only when hands-free is on and the technology detail equals 0.
      // For example, hands-free true with detail 0 gives true, and hands-free true with detail 1
      // gives false.
      return new ReportSettings(false,
          customerConfiguration.isUserInterfaceCube(),
          handsFreeEnabled && serverConfiguration.getConfiguration().getApplicationStatistics().getSlm().getApplicationStatisticsParameters().getTechnologyDetail() == 0,
          getThroughputMode(serverConfiguration.getConfiguration().getApplicationStatistics().getSlm())
      );
    }

    // Reached when the server configuration is null, reporting is disallowed or any section of the
    // chain is missing.
    return new ReportSettings();
  }

  /**
   * Create the empty stats configuration
   */
  private ScanSettings createEmptyStatisticsConfig(ServerConfiguration serverConfiguration,
      PrivacySettingsManager permissions, EqualoneConfig customerConfiguration) {

    return new ScanSettings();

  }

  /**
   * Returns -1 when the services or throughput section is absent, 2 when the screen value equals
   * 1, and 1 for any other screen value (for example, 0 gives 1).
   */
  private int getThroughputMode(SlmApplicationStatistics slm) {

    if (slm.getApplicationStatisticsServices() == null || slm.getApplicationStatisticsServices().getApplicationStatisticsThroughput() == null) {
      return -1;
    }

    if (slm.getApplicationStatisticsServices().getApplicationStatisticsThroughput().getScreen() == 1) {
      return 2;
    }
    return 1;

  }


}
