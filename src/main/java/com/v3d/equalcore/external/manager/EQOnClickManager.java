/*
 * Exposes on-click scenarios by id or as the available list, and lets a waiting step be delegated
 * to a target EQService.
 */
package com.v3d.equalcore.external.manager;

import android.os.RemoteException;
import com.v3d.equalcore.external.EQService;
import com.v3d.equalcore.external.manager.onclick.EQOnClickScenario;
import com.v3d.equalcore.external.manager.onclick.stepdetails.EQOnClickStepDetail;
import java.util.List;

/**
 * Interface to get on click information<br/>
 *
 */
public interface EQOnClickManager extends EQManagerInterface {

    EQOnClickScenario getScenario(int scenarioId);

    List<EQOnClickScenario> getScenariosAvailable();

    /**
     * The delegation calls declare RemoteException, so callers must handle a failed binder call.
     */
    boolean delegateMustStop(int pEQOnClickScenarioId, String pEQServiceImp) throws RemoteException;

    void delegate(EQService pTargetService, EQOnClickStepDetail pWaitingTask) throws RemoteException;
}
