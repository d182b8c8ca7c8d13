/*
 * Sends one coupon code to the coupon service and turns the reply into a success or error
 * notification. run names the thread and then calls sendCoupon. sendCoupon builds the request,
 * checks the service-level error, parses the body with CouponParser through parseCoupon, and maps
 * a rejected coupon's code with errorFromCode. Every outcome leaves through the CouponHandler, so
 * the listener runs on that handler's looper, and sendCoupon also returns whether the coupon was
 * accepted.
 */
package com.v3d.equalcore.internal.coupon;

import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.http.service.CouponService;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import com.v3d.equalcore.internal.utils.StringUtils;

public class CouponTask implements Runnable {

    /**
     * Handler used for sending results to the given looper
     */
    public final CouponHandler handler;
    /**
     * Service used to validate the coupon
     */
    public final CouponService service;

    public final String couponCode;

    public CouponTask(CouponService service, String pCouponCode, Looper pLooper, CouponCallback pListener) {
        // Wraps the callback in a CouponHandler bound to pLooper, so results are delivered on that
        // looper's thread rather than on the executor thread.
        this(new CouponHandler(pListener, pLooper), service, pCouponCode);

    }

    public CouponTask(CouponHandler pHandler, CouponService service, String couponCode) {
        EQLog.i("V3D-EQ-COUPON", "Init CouponTask");
        handler = pHandler;
        this.couponCode = couponCode;
        this.service = service;
    }


    @Override
    public void run() {
        // A millisecond timestamp suffix gives each run its own thread name in logs.
        Thread.currentThread().setName(StringUtils.builder("ASYNCTASK_CouponTask_").append(System.currentTimeMillis()).toString());
        EQLog.i("V3D-EQ-COUPON", "CouponTask Start");
        sendCoupon(service,handler, couponCode);
    }

    public boolean sendCoupon(CouponService service,  CouponHandler pHandler, String couponCode) {

        CouponService.CouponParamsBuilder params = new CouponService.CouponParamsBuilder();
        // The validation time is sent in whole epoch seconds. For example, 1,700,000,000,999 ms
        // becomes 1,700,000,000.
        params.setCode(couponCode).setValidatedOnDqa(System.currentTimeMillis() / 1000);


        try {
            ServerResponse response = service.validateCoupon(params);
            if(response.isError()) {
                // Service-reported failures go through the same code table as codes parsed from
                // the body.
                pHandler.notifyError(errorFromCode(response.getErrorCode()));
                return false;
            }
            CouponParser.CouponResult couponResult = parseCoupon(response.openBodyStream());
            boolean valid = couponResult.isValid();
            // A body with no "OK" status inside a response element, or with no response element at
            // all, leaves valid false and errorCode -1. errorFromCode maps -1 to
            // Integer.MAX_VALUE, "Unknown error".
            if (!valid) {
                // We have got a parsed result from server, build error and notify user immediately
                int code = couponResult.getErrorCode();
                pHandler.notifyError(errorFromCode(code));
                return false;
            }
            // We are good enough
            pHandler.notifySuccess();

            return true;
        }
        catch(IOException e) {
            // An IOException here comes from the service call or from opening the body stream.
            // Read errors during parsing are already turned into a 5000 exception by parseCoupon,
            // and the next catch wraps that as 6000.
            pHandler.notifyError(new EQTechnicalException(5000, "Network error", e));
        } catch (EQTechnicalException e) {
            pHandler.notifyError(new EQTechnicalException(6000, "Network error", e));

        }
        return false;
    }

    /**
     * Translates a server error code into an exception. Codes 100 and 101 share 6000, and any code
     * not listed, such as -1, gets Integer.MAX_VALUE.
     */
    public EQTechnicalException errorFromCode(int pCode) {
        switch (pCode) {
            case 1:
                return new EQTechnicalException(9000, "Coupon not valid");
            case 2:
                return new EQTechnicalException(9002, "Error server, please try again");
            case 4:
                return new EQTechnicalException(9001, "Coupon limit has been reached");
            case 5:
                return new EQTechnicalException(9005, "Coupon already used");
            case 100:
                return new EQTechnicalException(6000, "Internal server error");
            case 101:
                return new EQTechnicalException(6000, "Missing mandatory parameters");
            default:
                return new EQTechnicalException(Integer.MAX_VALUE, "Unknown error");
        }
    }

    /**
     * Parse remote result from server
     */
    public CouponParser.CouponResult parseCoupon(InputStream pInputStream) throws EQTechnicalException {
        EQLog.d("V3D-EQ-COUPON", "loadCouponFromStream()");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the parser fill localName, which CouponParser compares with
        // "response". Without it, localName may be empty and nothing would match.
        factory.setNamespaceAware(true);
        try {
            // Refuse DOCTYPE declarations so that no external entity gets resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException | SAXException e) {
            // The parser does not support this feature, keep its defaults
        }
        try {
            // Parse result with given parser
            SAXParser parser = factory.newSAXParser();
            CouponParser couponParser = new CouponParser();

            // The elapsed time is used only for the log line below.
            long before = System.currentTimeMillis();

            parser.parse(pInputStream, couponParser);

            long after = System.currentTimeMillis();
            EQLog.i("V3D-EQ-COUPON", "Parse in " + (after - before) + " ms");
            return couponParser.getResult();
        }
        // Exception while parsing the response
        catch (SAXException e) {
            EQLog.d("V3D-EQ-COUPON", e, "Sax error");
            // Every failure is rethrown as EQTechnicalException. SAX and parser-configuration
            // errors become 6000, and stream read errors become 5000, so callers handle a single
            // exception type.
            throw new EQTechnicalException(6000, "Parsing error", e);
        }

        // Exception when reading the stream
        catch (IOException e) {
            EQLog.d("V3D-EQ-COUPON", e, "IO error");
            throw new EQTechnicalException(5000, "IO error", e);
        }

        // Exception when creating the sax parser
        catch (ParserConfigurationException e) {
            EQLog.d("V3D-EQ-COUPON", e, "Parsing error");
            throw new EQTechnicalException(6000, "Parsing error", e);
        }
    }
}
