/*
 * Holds a search result as one of three payloads chosen by flag: 1 for ElecInfoVector, 2 for
 * BusProposalResult, 3 for TransferVector. serialize writes the flag and, for those three values,
 * the chosen payload's bytes behind an int length. deserialize reads the flag, then decodes only
 * the matching payload. Each payload setter also sets flag when given a non-null value, so the
 * last non-null setter call decides what is written.
 */
package com.nordalix.mybus.defines;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

public class ZhanZhanSearchResult  {

	private int flag = 0;
	private ElecInfoVector elecInfoVector = null;
	private BusProposalResult busProposalResult = null;
	private TransferVector transferVector = null;
	
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(this.flag);
			// flag must name a payload that is set. Any other flag, such as the initial 0, writes
			// just the 4-byte flag. With flag 2 and a 50-byte payload the output is 4 + 4 + 50 =
			// 58 bytes.
			if(flag == 1) {
				byte[] content = this.elecInfoVector.serialize();
				dos.writeInt(content.length);
				dos.write(content);
			} else if(flag == 2) {
				byte[] content = this.busProposalResult.serialize();
				dos.writeInt(content.length);
				dos.write(content);
			} else if(flag == 3) {
				byte[] content = this.transferVector.serialize();
				dos.writeInt(content.length);
				dos.write(content);
			}
			
			bos.close();
			dos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bos.toByteArray();		
	}
	
	public static ZhanZhanSearchResult deserialize(byte[] content) {
		ZhanZhanSearchResult lc = new ZhanZhanSearchResult();
		ByteArrayInputStream bis = new ByteArrayInputStream(content);
		DataInputStream dis = new DataInputStream(bis);
		try {
			
			int flag = dis.readInt();
			// setFlag runs first so that an unknown flag is still kept; the payload setter below
			// then sets the same value again.
			lc.setFlag(flag);
			if(flag == 1) {
				int count = dis.readInt();
				// The length is checked against the bytes left before allocating. A bad length
				// ends decoding through the catch, leaving flag set but no payload attached.
				if (count < 0 || count > dis.available()) {
					throw new EOFException("invalid length: " + count);
				}
				byte[] data = new byte[count];
				dis.read(data);
				ElecInfoVector cc = ElecInfoVector.deserialize(data);
				lc.setElecInfoVector(cc);
			} else if(flag == 2) {
				int count = dis.readInt();
				if (count < 0 || count > dis.available()) {
					throw new EOFException("invalid length: " + count);
				}
				byte[] data = new byte[count];
				dis.read(data);
				BusProposalResult cc = BusProposalResult.deserialize(data);
				lc.setBusProposalResult(cc);
			} else if(flag == 3) {
				int count = dis.readInt();
				if (count < 0 || count > dis.available()) {
					throw new EOFException("invalid length: " + count);
				}
				byte[] data = new byte[count];
				dis.read(data);
				TransferVector cc = TransferVector.deserialize(data);
				lc.setTransferVector(cc);
			}
			
			bis.close();
			dis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return lc;
	}

	public  int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public ElecInfoVector getElecInfoVector() {
		return elecInfoVector;
	}

	public void setElecInfoVector(ElecInfoVector elecInfoVector) {
		this.elecInfoVector = elecInfoVector;
		if(elecInfoVector != null) {
			flag = 1;
		}
	}

	public BusProposalResult getBusProposalResult() {
		return busProposalResult;
	}

	public void setBusProposalResult(BusProposalResult busProposalResult) {
		this.busProposalResult = busProposalResult;
		if(busProposalResult != null){
			flag = 2;
		}
	}

	public TransferVector getTransferVector() {
		return transferVector;
	}

	public void setTransferVector(TransferVector transferVector) {
		this.transferVector = transferVector;
		if(transferVector != null) {
			flag = 3;
		}
	}
}
