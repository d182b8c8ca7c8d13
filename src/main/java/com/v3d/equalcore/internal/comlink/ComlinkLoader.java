package com.v3d.equalcore.internal.comlink;

import android.os.Looper;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.internal.exception.EQTechnicalException;
import com.v3d.equalcore.internal.http.ServerResponse;
import com.v3d.equalcore.internal.http.service.MessageService;
import com.v3d.equalcore.internal.provider.ProviderService;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * THis class is a {@link java.lang.Runnable} that request available comlinks from an URL. <br/>
 * Resulting content is then parsed using a SAX parser. <br/>
 * Parsed comlinkKpis, or the error, are then posted to the {@link ComlinkKpiListener}
 *
 */
public class ComlinkLoader implements Runnable {

    public final String url;
    public final MessageService httpFetcher;
    public final ComlinkHandler handler;
    public final ProviderService provider;

    /**
	 * Constructor for ComlinkLoader
	 *
	 * @param url             is the URL to load Comlink from
	 * @param listener        the kpis listener
	 */
    public ComlinkLoader(MessageService pFetcher, String url, ProviderService pProvider, Looper kernelLooper, ComlinkKpiListener listener) {
        provider = pProvider;
		this.httpFetcher = pFetcher;
		this.url = url;
		// Results and errors reach the listener on kernelLooper, not on the thread that runs this
		// loader.
		this.handler = new ComlinkHandler(listener, kernelLooper);
	}

	/**
	 * Description of runnable run method
	 */
	@Override
	public void run() {
		//Rename thread description with a timestamp
		Thread.currentThread().setName(new StringBuilder("ASYNCTASK_ComlinkLoader_").append(System.currentTimeMillis()).toString());

		// A success or a 304 posts a list, possibly empty. A checked failure posts the
		// EQTechnicalException instead.
		try {
			//Load comlinks from URL
			ComlinkKpiHolder loaded = loadFromUrl();

            //Send results to the listener
            handler.postKpis(loaded.getKpis());
		}
		catch(EQTechnicalException e) {
            handler.postError(e);
        }
	}

    /**
     * Load comlink list from expected url
     *
     * @return a ComlinkKpiHolder
     * @throws EQTechnicalException is the error generated from the URL management
     */
    private ComlinkKpiHolder loadFromUrl() throws EQTechnicalException {
        EQLog.d("V3D-EQ-COMLINK", "loadFromUrl()");
        try {
            /**
             * Load stream from the url
             */
            ServerResponse response = null;
            MessageService.MessageParamsBuilder params = new MessageService.MessageParamsBuilder();
            params.setReceived(url);
            response = httpFetcher.sendMessage(params);

            // 304 Not Modified means nothing new, so an empty holder is returned and no body is
            // parsed.
            if (response.getStatusCode() == 304) {
                return new ComlinkKpiHolder();
            } else {
                return loadFromStream(response.openBodyStream());
            }
        } catch (IOException | EQTechnicalException e) {
            EQLog.d("V3D-EQ-COMLINK", e.getMessage());
            throw new EQTechnicalException(5000, "Network error", e);
        }
    }

	/**
	 * Load comlinks from a stream
	 * @param inputStream input stream used
	 * @return a ComlinkKpiHolder filled with XML content parsed by the internal SAXHandler
	 * @throws EQTechnicalException is the parsing error
	 */
	private ComlinkKpiHolder loadFromStream(InputStream inputStream) throws EQTechnicalException {
		EQLog.d("V3D-EQ-COMLINK", "loadFromStream()");
		final SAXParserFactory mFact = SAXParserFactory.newInstance();
		try {
			// Do not resolve external entities; parsers without these features are used as they are
			try {
				mFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
				mFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException | SAXException ignored) {
			}
			SAXParser mParser = mFact.newSAXParser();
			ComlinkXmlHandler handler = new ComlinkXmlHandler(provider);

			long start = System.currentTimeMillis();
			mParser.parse(inputStream, handler);
            EQLog.i("V3D-EQ-COMLINK", "Parse in %s ms"+ (System.currentTimeMillis() - start));

			// Null means no response element was seen. A document without one is a parsing error,
			// not an empty list.
			ComlinkKpiHolder holder = handler.getResult();
			if(holder == null) {
				throw new EQTechnicalException(6000, "Parsing error, no content found");
			}
			return holder;
		}
		catch(SAXException e) {
            EQLog.d("V3D-EQ-COMLINK", "Sax error (" + e + ")");
			throw new EQTechnicalException(6000, "Parsing error", e);
		}
		catch(IOException e) {
            EQLog.d("V3D-EQ-COMLINK", "IO error (" + e + ")");
			throw new EQTechnicalException(5000, "IO error", e);
		} catch (ParserConfigurationException e) {
            EQLog.d("V3D-EQ-COMLINK", "Parsing error (" + e + ")");
			throw new EQTechnicalException(6000, "Parsing error", e);
		}
	}
}
