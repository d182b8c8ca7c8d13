/*
 * Downloads one file over FTP to measure the transfer. changeDirectory splits the configured path
 * and moves the client into its directory. retrieveFile asks for the file size, switches to binary
 * passive mode and opens the RETR data connection, storing mSocket and mInputStream.
 * getTransferredBytes then drains that stream, counting the bytes and discarding them, and
 * readResponse reads the server's closing reply. abortTransfer uses the same mInputStream and
 * mSocket to cut a running read short.
 */
package com.v3d.equalcore.internal.scenario.step.ftp;

import com.v3d.android.library.logger.EQLog;
import com.v3d.equalcore.external.manager.result.enums.EQNetworkDetailedGeneration;
import com.v3d.equalcore.internal.configuration.model.scenario.step.ftp.FtpStepDetailConfig;
import com.v3d.equalcore.internal.exception.EQFunctionalException;
import com.v3d.equalcore.internal.kpi.base.EQFtpKpi;
import com.v3d.equalcore.internal.scenario.step.ftp.EQFtpException.EQExtendedCode;
import com.v3d.equalcore.internal.scenario.step.ftp.utils.FtpClient;
import com.v3d.equalcore.internal.scenario.step.ftp.utils.FtpCommand;
import com.v3d.equalcore.internal.scenario.step.ftp.utils.io.FtpChunkedInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class FtpDownloadTask extends FtpStepTask{

	public InputStream mInputStream = null;

	public Socket mSocket = null;

	/**
	 * Constructor
	 * @param pListener step listener
	 * @param pKpiStepBase KPI
	 * @param pConfig configuration
	 * @throws EQFunctionalException 
	 */
	public FtpDownloadTask(FtpStepExecutor.FtpTaskHandler pListener, EQFtpKpi pKpiStepBase, FtpStepDetailConfig pConfig) throws EQFunctionalException {
		super(pListener, pKpiStepBase, pConfig);
		
		EQLog.d("V3D-EQ-FTP-SSM", "Will start a FTP Upload Task");
	}


	@Override
	public String changeDirectory(FtpClient pFtpClient, String pFullPathToFile) throws EQFtpException  {
		EQLog.i("V3D-EQ-FTP-SSM", "performCwd("+pFullPathToFile+")");
		
		// Example: "/pub/dir/file.bin" becomes "pub/dir/file.bin", while an empty string makes
		// charAt(0) throw StringIndexOutOfBoundsException.
		if (pFullPathToFile.charAt(0) == '/')
		{
			pFullPathToFile = pFullPathToFile.substring(1);
		}
		
		// The name is everything after the first slash: "pub/dir/file.bin" gives fileName
		// "dir/file.bin" and path "pub/". With no slash, indexOf returns -1, so fileName is the
		// whole string and path is empty.
		String fileName = pFullPathToFile.substring(pFullPathToFile.indexOf("/")+1);
		EQLog.i("V3D-EQ-FTP-SSM", "file name" + fileName);
		
		String path = pFullPathToFile.substring(0, pFullPathToFile.length()-fileName.length());
		
		EQLog.i("V3D-EQ-FTP-SSM", "path:"+ path);
		
		try {
			pFtpClient.changeWorkingDirectory(path);
		} catch (IOException e) {
			throw new EQFtpException(EQExtendedCode.HTTP_FAILED, e);
		}
		
		return fileName;
		
		
	}
	@Override
	public void retrieveFile(FtpClient pFtpClient, String pFilePath) throws EQFtpException {

		EQLog.i("V3D-EQ-FTP-SSM", "performFrontTransfert("+pFilePath+")");
		
		
		// Reset first, so a failed SIZE query leaves -1 instead of a leftover value.
		expectedFileSize = -1;

		try {
			// Example reply "213 1048576\r\n": cutting 4 leading and 2 trailing characters leaves
			// "1048576". A reply in another shape fails to parse, and the size stays -1.
			pFtpClient.requestFileSize(pFilePath);
			EQLog.d("V3D-EQ-FTP-SSM", pFtpClient.getReplyString());
			// reply looks like "213 <size>\r\n"
			expectedFileSize = Long.parseLong(pFtpClient.getReplyString().substring(4, pFtpClient.getReplyString().length()-2));
		}	 catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			EQLog.w("V3D-EQ-FTP-SSM", "Could not read file file size. ("+e+")");
		}

		EQLog.d("V3D-EQ-FTP-SSM", "size:" + expectedFileSize);

		try {
			EQLog.i("V3D-EQ-FTP-SSM", "Remote system is " + pFtpClient.getSystemType());
			// 2: binary file type
			pFtpClient.setFileType(2);
			pFtpClient.enterLocalPassiveMode();
			// 13: RETR command
			mSocket = pFtpClient.openDataConnection(FtpCommand.getCommand(13), pFilePath);

			if (mSocket == null) {
				throw new IOException("Can't init socket");
			}
			
			// Chunked transfers are decoded by FtpChunkedInputStream; otherwise the buffer size
			// matches payloadBuffer so that each read can fill it.
			if(pFtpClient.isChunkedTransfer())
				mInputStream = new FtpChunkedInputStream(mSocket.getInputStream());
			else
				mInputStream = new BufferedInputStream(mSocket.getInputStream(), payloadBuffer.length);

		} catch (IOException e) {
			throw new EQFtpException(EQExtendedCode.HTTP_FAILED, e);
		}
	}


	@Override
	public void verifyFileSize(FtpClient pFtpClient, String pFilePath) throws EQFtpException {

		// Only logs, and expectedFileSize is not compared with transferredBytes here.
		EQLog.v("V3D-EQ-FTP-SSM", "performPostTransfer()");
	}

	
	@Override
	public long getTransferredBytes(FtpClient pFtpClient) throws EQFtpException {

		EQLog.v("V3D-EQ-FTP-SSM", "performTransfert");

		transferredBytes = 0;

			try {

				while(true)
				{


					int nbReadBytes = mInputStream.read(payloadBuffer);
					if(nbReadBytes != -1){
						// read(byte[]) returns 0 only for a zero-length buffer, so a single-byte
						// read keeps the count moving. A -1 from either read ends the loop.
						if(nbReadBytes==0){
							//could be read 1 byte
							int oneByte = mInputStream.read();
							if(oneByte>=0)
								transferredBytes++;
							else
								break;
						}
						else
							transferredBytes+=nbReadBytes;
					}
					else
						break;
				}

			} catch (IOException e) {
				throw new EQFtpException(EQExtendedCode.TRANSFER_FAILED, e);
			}

			finally
			{
				// Runs on success and on failure alike, so the data connection is closed however
				// the loop ends.
				pFtpClient.closeSocket(mSocket);
			}

		return transferredBytes;
	}


	@Override
	public void readResponse(FtpClient pFtpClient) throws EQFtpException {
		
		try {
			// Reads the reply that ends the RETR command. False means the server did not confirm a
			// complete transfer, which is reported as RELEASE_FAILED.
			boolean result = pFtpClient.completePendingCommand();
			
			EQLog.i("V3D-EQ-FTP-SSM", "FTP result : " + result);
			if(!result)
				throw new IOException("File can't be downloaded completely");
		} catch (IOException e) {			
			throw new EQFtpException(EQExtendedCode.RELEASE_FAILED, e);
		}

	}

    @Override
    public void abortTransfer(FtpClient pFtpClient) {
        // Closing the stream ends a read blocked in getTransferredBytes. If no stream exists yet, the
        // socket is closed directly instead.
        if(mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                EQLog.e("V3D-EQ-FTP-SSM", "Can't close input stream (" + e + ")");
            }
        } else {
            pFtpClient.closeSocket(mSocket);
        }
    }

	/**
	 * The generation is ignored: every network gets a 256 << 10 = 262144 byte buffer, which
	 * retrieveFile also uses as the stream buffer size.
	 */
	@Override
	public void setNetworkGeneration(EQNetworkDetailedGeneration generation) {
		//Set nice big payload
		payloadBuffer = new byte[256 << 10];
	}
}
