/*
 * Handles the message list response. On success it marks messages ready, records the time and
 * sorts the contracts by priority. It then copies the first contract's offer title, text, code,
 * tracker, link target and first action into the manager's shared message, or marks the message
 * not displayable when no contract comes back. If the billing address callback has already set
 * addressReady, it posts MessagesUpdatedEvent and clears both flags; otherwise the address
 * callback posts it later. An unsuccessful status or a network failure changes no state.
 */
package e.a.e.messageinapp;

import com.orange.evdalor.messageinapp.model.Contract;
import com.orange.evdalor.messageinapp.model.MessagesListRes;

import e.a.e.h.event.MainThreadBus;
import e.a.e.h.event.model.MessagesUpdatedEvent;

import java.util.Collections;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessagesListCallback implements Callback<MessagesListRes> {

    public final MessageInAppManager manager;

    public MessagesListCallback(MessageInAppManager pMicManager) {
        manager = pMicManager;
    }

    @Override
    public void onResponse(Call<MessagesListRes> call, Response<MessagesListRes> response) {
        if (response.isSuccessful()) {
            MessageInAppManager.getTag();
            response.code();
            // Set before the body is read, so it also holds for an empty or missing contract list.
            manager.messagesReady = true;
            manager.lastUpdate = new Date();

            MessagesListRes res = response.body();
            // A null body, a null list or an empty list makes the message not displayable.
            if (res != null && res.getContract() != null && res.getContract().size() > 0) {
                // Sorts the response's list in place. Afterwards index 0 holds a contract with a
                // priority if any has one, lowest value first.
                Collections.sort(res.getContract(), manager.new ContractPriorityComparator());
                Contract contract = (Contract) res.getContract().get(0);
                // A null first element leaves message untouched, including its displayable state.
                if (contract != null) {
                    com.orange.evdalor.messageinapp.model.Response contractResponse = contract.getResponse();
                    // Each field defaults to an empty string. A contract without a response or
                    // offer specification therefore still yields a displayable message with a
                    // blank title, text and code.
                    String title = "";
                    String text = "";
                    String code = "";
                    String action = "";
                    String advTracker = "";
                    String linkType = "";
                    String urlWeb = "";
                    // Everything below, including the action, is read only when both the response
                    // and its offer specification are present.
                    if (contractResponse != null && contract.getResponse().getOffersSpecification() != null) {
                        code = contract.getResponse().getOffersSpecification().getOfferSpecificationCode();
                        if (contract.getResponse().getOffersSpecification().getArgumentation() != null && contract.getResponse()
                                .getOffersSpecification().getArgumentation().getArgumentationValue() != null) {
                            title = contract.getResponse().getOffersSpecification().getArgumentation()
                                    .getArgumentationValue().getTitle();
                            text = contract.getResponse().getOffersSpecification().getArgumentation()
                                    .getArgumentationValue().getText();
                            advTracker = contract.getResponse().getOffersSpecification().getArgumentation()
                                    .getArgumentationValue().getAdvTracker();
                            if (contract.getResponse().getOffersSpecification().getArgumentation()
                                    .getArgumentationValue().getTarget() != null) {
                                linkType = contract.getResponse().getOffersSpecification().getArgumentation()
                                        .getArgumentationValue().getTarget().getLinkType();
                                // urlWeb stays empty when the target has no params, while linkType
                                // is still taken from the target.
                                urlWeb = contract.getResponse().getOffersSpecification().getArgumentation()
                                        .getArgumentationValue().getTarget().getParams() != null
                                        ? contract.getResponse().getOffersSpecification().getArgumentation()
                                        .getArgumentationValue().getTarget().getParams().getUrlWeb() : "";
                            }
                        }
                        // Only the first LSMR action is used; an empty list leaves action empty.
                        if (contract.getLSMR() != null && contract.getLSMR().getActions() != null
                                && contract.getLSMR().getActions().size() > 0) {
                            action = contract.getLSMR().getActions().get(0);
                        }
                    }
                    // All eight fields are overwritten each time, so nothing from an earlier
                    // contract survives.
                    manager.message.setTitle(title);
                    manager.message.setText(text);
                    manager.message.setCode(code);
                    manager.message.setAction(action);
                    manager.message.setAdvTracker(advTracker);
                    manager.message.setDisplayable(true);
                    manager.message.setLinkType(linkType);
                    manager.message.setUrlWeb(urlWeb);
                }
            } else {
                manager.message.setDisplayable(false);
            }

            // The address callback has already finished, so this callback posts the event and
            // resets both flags.
            if (manager.addressReady) {
                MainThreadBus.getInstance().post(new MessagesUpdatedEvent());
                manager.messagesReady = false;
                manager.addressReady = false;
            }
        } else {
            MessageInAppManager.getTag();
            response.code();
        }
    }

    @Override
    public void onFailure(Call<MessagesListRes> call, Throwable throwable) {
        MessageInAppManager.getTag();
        String failure = "getMessages onFailure = " + throwable;
    }

}
