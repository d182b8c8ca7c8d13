package com.v3d.equalcore.internal.license;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.configuration.server.model.ServerConfiguration;
import com.v3d.equalcore.internal.engine.ConfigurationListener;
import com.v3d.equalcore.internal.engine.EngineSnapshot;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.http.service.CustomerService;
import com.v3d.equalcore.internal.kernel.runtime.CoreKernel;
import com.v3d.equalcore.internal.license2.License;
import com.v3d.equalcore.internal.license2.LicenseEditor;
import com.v3d.equalcore.internal.license2.LicenseProvider;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import javax.xml.parsers.SAXParserFactory;

/**
 * Registration of the device with the SDK back end (/ws/4/customer) and access to the stored
 * licence. The DQA id only comes from the server's answer; the licence gates stay with the server
 * configuration.
 */
public class LicenseManager {

    private final Context context;
    private final LicenseProvider provider;
    private final LicenseEditor editor;
    private final CoreKernel kernel;
    private final Handler handler;
    private final CustomerService customerService;

    public LicenseManager(Context context, LicenseProvider provider, LicenseEditor editor, CoreKernel kernel, Looper looper, CustomerService customerService) {
        this.context = context;
        this.provider = provider;
        this.editor = editor;
        this.kernel = kernel;
        this.handler = new Handler(looper);
        this.customerService = customerService;
    }

    public License getStoredInfo() {
        return provider.loadLicense();
    }

    public LicenseProvider getStore() {
        return provider;
    }

    public boolean isLicenseValid() {
        return getStoredInfo().isDqaIdValid();
    }

    /**
     * Current engine snapshot (its active flag is the server's licence status).
     */
    public EngineSnapshot getSnapshot() {
        return kernel.kernelManager != null ? kernel.kernelManager.getState() : null;
    }

    public String getAppVersion() {
        return provider.preferences.getString("app_version", null);
    }

    public void updateAppVersion(String appVersion) {
        provider.preferences.edit().putString("app_version", appVersion).apply();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests a DQA id from the server, stores it, then refreshes the configuration so that the
     * server's licence status applies.
     */
    public void acceptCgu(final String token, final DqaCallback callback) {
        handler.post(() -> {
            try {
                License license = getStoredInfo();
                if (!license.isDqaIdValid()) {
                    CustomerService.CustomerParamsBuilder params = new CustomerService.CustomerParamsBuilder()
                            .setFolder(license.getFolder())
                            .setManufacturer(Build.MANUFACTURER)
                            .setModel(Build.MODEL)
                            .setOs("Android")
                            .setOsVersion(Build.VERSION.RELEASE);
                    if (token != null) {
                        params.setToken(token);
                    }
                    ServerResponse response = customerService.submitCustomer(params);
                    if (response.isError()) {
                        callback.onFunctionalError(new EQFunctionalException(response.getErrorCode(), response.getErrorDescription()));
                        return;
                    }
                    final String[] dqaId = new String[1];
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    factory.newSAXParser().parse(response.openBodyStream(), new DefaultHandler() {
                        @Override
                        public void startElement(String uri, String localName, String qName, Attributes attributes) {
                            for (int i = 0; i < attributes.getLength(); i++) {
                                if ("dqaid".equalsIgnoreCase(attributes.getLocalName(i))) {
                                    dqaId[0] = attributes.getValue(i);
                                }
                            }
                        }
                    });
                    license = new License(dqaId[0], license.getClusterId(), license.getServerUrl(), license.getFolder(),
                            license.getEulaVersion(), license.isAnonymous(), license.getDqaVersion());
                    if (!license.isDqaIdValid()) {
                        callback.onFunctionalError(new EQFunctionalException(4000, "No valid DQA id in server response"));
                        return;
                    }
                    editor.saveLicense2(license);
                    EQLog.i("V3D-EQ-AGREEMENT", "DQA id received " + license);
                }
                ManagerRegistry registry = kernel.getManager();
                if (registry == null || registry.getUpdateConfigurationManager() == null) {
                    callback.onDqaIdAccepted();
                    return;
                }
                registry.getUpdateConfigurationManager().requestUpdate(new ConfigurationListener() {
                    @Override
                    public void onConfigurationReceived(ServerConfiguration configuration) {
                        callback.onDqaIdAccepted();
                    }

                    @Override
                    public void onTechnicalError(EQTechnicalException e) {
                        callback.onTechnicalError(e);
                    }

                    @Override
                    public void onFunctionalError(EQFunctionalException e) {
                        callback.onFunctionalError(e);
                    }

                    @Override
                    public void onUptodate() {
                        callback.onDqaIdAccepted();
                    }
                });
            } catch (Exception e) {
                callback.onTechnicalError(new EQTechnicalException(5000, "Network error", e));
            }
        });
    }
}
