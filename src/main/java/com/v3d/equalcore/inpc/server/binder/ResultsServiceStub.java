/*
 * Adapts the ResultManagerApi binder interface to the kernel's StorageManager registered as
 * "results_manager", which is fetched again on each call. Remote callers send enum positions as
 * ints. The methods that take them turn them back into EQServiceMode and EQService constants with
 * values()[n] before forwarding. Storage limits pass through as plain ints, and dates arrive as
 * epoch milliseconds that are wrapped in java.util.Date.
 */
package com.v3d.equalcore.inpc.server.binder;

import android.os.RemoteException;

import com.v3d.equalcore.result.ResultManagerApi;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.EQServiceMode;
import com.v3d.equalcore.inpc.server.BaseProxy;
import com.v3d.equalcore.internal.KernelApi;
import com.v3d.equalcore.internal.api.StorageManager;

import java.util.Date;

public class ResultsServiceStub extends BaseProxy {

    public ResultsServiceStub() {
        mStub = new ResultManagerApi.Stub() {

            @Override
            public void setResultIds(int modeOrdinal, int[] resultIdOrdinal) throws RemoteException {
                // Enables the mode for each service ordinal in turn, and an empty array does
                // nothing. An ordinal past the enum's length throws ArrayIndexOutOfBoundsException
                // partway through, and the entries before it stay enabled.
                for (int id : resultIdOrdinal) {
                    // Ordinals index declaration order, so mode 0 with id 2 means the first
                    // EQServiceMode and the third EQService.
                    getResultsManager(ResultsServiceStub.this).setEnabled(EQServiceMode.values()[modeOrdinal], EQService
                            .values()[id]);
                }
            }

            @Override
            public void clearResults() throws RemoteException {
                getResultsManager(ResultsServiceStub.this).clearResults();
            }

            @Override
            public boolean hasResult(int modeOrdinal, int resultIdOrdinal) throws RemoteException {
                // Answers from the manager for the decoded mode and service pair; the stub caches
                // nothing.
                return getResultsManager(ResultsServiceStub.this).isEnabled(EQServiceMode.values()[modeOrdinal], EQService
                        .values()[resultIdOrdinal]);
            }

            @Override
            public void setEventEnable(int modeOrdinal, int resultIdOrdinal) throws RemoteException {
                getResultsManager(ResultsServiceStub.this).clearResults(EQServiceMode.values()[modeOrdinal], EQService
                        .values()[resultIdOrdinal]);
            }

            @Override
            public int getMaxStorageTime() throws RemoteException {
                return getResultsManager(ResultsServiceStub.this).getMaxStorageTime();
            }

            @Override
            public int getMinStoragePercentage() throws RemoteException {
                return getResultsManager(ResultsServiceStub.this).getMinStoragePercentage();
            }

            @Override
            public int getMinStorageSize() throws RemoteException {
                return getResultsManager(ResultsServiceStub.this).getMinStorageSize();
            }

            @Override
            public boolean isEventEnable(int id) throws RemoteException {
                return getResultsManager(ResultsServiceStub.this).isEventEnable(id);
            }

            @Override
            public void setMaxStorageTime(int hoursNumber) throws RemoteException {
                // The value is handed over unchecked, so any range rule belongs to the manager.
                getResultsManager(ResultsServiceStub.this).setMaxStorageTime(hoursNumber);
            }

            @Override
            public void setMinStoragePercentage(int percentage) throws RemoteException {
                getResultsManager(ResultsServiceStub.this).setMinStoragePercentage(percentage);
            }

            @Override
            public void setMinStorageSize(int minSizeMO) throws RemoteException {
                getResultsManager(ResultsServiceStub.this).setMinStorageSize(minSizeMO);
            }

            @Override
            public void resetEvent(int eventName) throws RemoteException {

            }

            @Override
            public void deleteResultsBefore(long beforeDate) throws RemoteException {
                // beforeDate is milliseconds since the epoch, the unit java.util.Date takes, and
                // the resulting cutoff goes to the manager's date-based clearResults overload.
                getResultsManager(ResultsServiceStub.this).clearResults(new Date(beforeDate));
            }

            @Override
            public void addResult(int modeOrdinal, int resultIdOrdinal, long date) throws RemoteException {
                getResultsManager(ResultsServiceStub.this).clearResults(EQServiceMode.values()[modeOrdinal], EQService
                        .values()[resultIdOrdinal], new Date(date));
            }
        };
    }

    @Override
    public Object createStub() {
        return mStub;
    }

    /**
     * Static accessor the anonymous stub uses with ResultsServiceStub.this to reach the outer
     * instance's private lookup.
     */
    public static StorageManager getResultsManager(ResultsServiceStub server) {
        return server.fetchResultsManager();
    }

    private StorageManager fetchResultsManager() {
        // Looked up on every call, so a manager registered after construction is still found. The
        // cast fails with ClassCastException if the name maps to another type.
        return (StorageManager) KernelApi.getManagerByName("results_manager");
    }
}
