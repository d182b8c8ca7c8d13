/*
 * Requests /v1/device/cpu and turns the JSON array reply into a BboxCpu. getValue reads the body
 * as text, builds a JSONArray and passes it to parseCpuTime, which walks device.cpu.time in the
 * first element. Any read or parse failure ends in null rather than an exception.
 */
package app.gateway.api;

import com.v3d.android.library.gateway.model.abstracts.APIData;
import com.v3d.android.library.gateway.model.abstracts.GatewayAPI;

import java.io.IOException;
import java.nio.charset.IllegalCharsetNameException;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.gateway.model.BboxCpu;
import app.gateway.model.status.JsonNumbers;

/**
 * GET /v1/device/cpu
 */
public class CpuTimeApi extends GatewayAPI {

    public CpuTimeApi() {
        super("/v1/device/cpu", Method.GET);
    }

    public BboxCpu parseCpuTime(JSONArray jsonResponse) {
        BboxCpu cpu = null;

        try {
            JSONObject cpuObj = jsonResponse.getJSONObject(0).getJSONObject("device").getJSONObject("cpu")
                    .getJSONObject("time");

            // total and idle are required: a missing or non-numeric key throws JSONException,
            // which is caught below so the method returns null. The other five counters use opt,
            // which gives null for an absent key, and go through JsonNumbers.toLong.
            Long total = cpuObj.getLong("total");
            Long idle = cpuObj.getLong("idle");
            Long user = JsonNumbers.toLong(cpuObj.opt("user"));
            Long nice = JsonNumbers.toLong(cpuObj.opt("nice"));
            Long system = JsonNumbers.toLong(cpuObj.opt("system"));
            Long io = JsonNumbers.toLong(cpuObj.opt("io"));
            Long irq = JsonNumbers.toLong(cpuObj.opt("irq"));

            // Negative totals are rejected outright rather than kept in a BboxCpu.
            if (total < 0 || idle < 0)
                return null;

            cpu = new BboxCpu(total, user, nice, system, io, idle, irq);
        } catch (JSONException ignored) {
        }

        return cpu;
    }

    @Override
    public APIData getValue(Response response) {
        try {
            return parseCpuTime(new JSONArray((response.body()).string()));
        } catch (JSONException | IOException e) {
            e.getLocalizedMessage();
        } catch (IllegalCharsetNameException e) {
            e.getLocalizedMessage();
        }
        return null;
    }

}
