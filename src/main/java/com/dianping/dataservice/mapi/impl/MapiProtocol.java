/*
 * Encodes request bodies and decodes response bodies for the mapi transport, using one static key
 * and IV in both directions. Outgoing form streams are wrapped so that, when read, their bytes are
 * zero-padded to 16-byte blocks and encrypted. Incoming data is decrypted and gunzipped, and
 * getResult then turns it into a DPObject, a DPObject array or a string. In each direction a
 * NativeHelper routine is tried first, and the Cipher path runs when it is skipped or gives no
 * result.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.MApiFormInputStream;
import com.dianping.dataservice.mapi.MapiGzipWarpInputStream;
import com.dianping.util.ChainedInputStream;
import com.dianping.util.NativeHelper;
import com.dianping.util.WrapInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MapiProtocol {
	/**
	 * Its first three characters are reused as the key algorithm name for SecretKeySpec in both
	 * encrypt and decrypt.
	 */
	private static final String cipherTransformation = new String(new char[] {
		'A', 'E', 'S', '/', 'C', 'B', 'C', '/', 'N', 'o', 'P', 'a', 'd', 'd', 'i', 'n', 'g'
	});
	private static final byte[] aesKey;
	private static final byte[] aesIv;
	// key and IV are stored XOR-chained: each byte is decoded with the previously decoded one
	static {
		final byte[] d = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		byte s = (byte) 24;
		for (int i = 0; i < d.length; ++i) {
			final byte c = d[i];
			s = (byte) (c ^ (s & 0xff));
			d[i] = s;
		}
		aesKey = d;
	}
	static {
		final byte[] d = new byte[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		byte s = (byte) 97;
		for (int i = d.length - 1; i >= 0; --i) {
			final byte c = d[i];
			s = (byte) (c ^ (s & 0xff));
			d[i] = s;
		}
		aesIv = d;
	}

	/**
	 * The native routine is tried only when the input is a whole number of 16-byte blocks and
	 * NativeHelper.A is set. If it is skipped or returns null, the data goes through Cipher and is
	 * then gunzipped. Failures from Cipher or the GZIP stream propagate to the caller.
	 */
	public static  byte[] decrypt(byte[] cipherData) throws Exception {
		byte[] unzipData = null;
		if (cipherData.length % 16 == 0 && NativeHelper.A) {
			unzipData = NativeHelper.ndug(cipherData, aesKey, aesIv);
		}
		if (unzipData == null) {
			final Cipher cipher = Cipher.getInstance(cipherTransformation);
			final SecretKeySpec keySpec = new SecretKeySpec(aesKey, cipherTransformation.substring(0, 3));
			final IvParameterSpec ivSpec = new IvParameterSpec(aesIv);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			final byte[] gzipData = cipher.doFinal(cipherData);
			final GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(gzipData));
			final ByteArrayOutputStream unzipStream = new ByteArrayOutputStream(16384);
			byte[] buffer = new byte[4096];
			// Stops when read returns -1 at end of stream; each chunk of up to 4096 bytes is
			// appended to the growing output buffer.
			for (;;) {
				final int n = gzipStream.read(buffer);
				if (n <= 0) {
					break;
				}
				unzipStream.write(buffer, 0, n);
			}
			gzipStream.close();
			unzipStream.close();
			unzipData = unzipStream.toByteArray();
		}
		return unzipData;
	}

	/**
	 * Form and gzip-wrapped streams are wrapped whole. A chained stream is rebuilt with only its
	 * form parts wrapped, so its other parts pass through unencrypted. Any other stream is
	 * returned unchanged.
	 */
	public static  InputStream encrypt(InputStream ins) {
		InputStream ret = ins;
		if (ins instanceof MApiFormInputStream || ins instanceof MapiGzipWarpInputStream) {
			WrapInputStream wins = (WrapInputStream) ins;
			ret = new MApiFormWrapper(wins);
		} else if (ins instanceof ChainedInputStream) {
			ChainedInputStream chain = (ChainedInputStream) ins;
			InputStream[] chainIns = chain.getStreams();
			InputStream[] newChainIns = new InputStream[chainIns.length];
			for (int i = 0; i < chainIns.length; ++ i) {
				if (chainIns[i] instanceof MApiFormInputStream) {
					newChainIns[i] = new MApiFormWrapper((MApiFormInputStream) chainIns[i]);
				} else {
					newChainIns[i] = chainIns[i];
				}
			}
			ret = new ChainedInputStream(newChainIns);
		}
		return ret;
	}

	/**
	 * Picks the decoder from the first byte: 'A' gives a DPObject array, 'S' a string, and
	 * anything else, including an empty array, a single DPObject.
	 */
	public static Object getResult(byte[] resultData) {
		Object obj;
		if (resultData.length > 0 && resultData[0] == 'A') {
			obj = DPObject.createArray(resultData, 0, resultData.length);
		} else if (resultData.length > 0 && resultData[0] == 'S') {
			final ByteBuffer buffer = ByteBuffer.wrap(resultData, 1, resultData.length - 1);
			buffer.order(ByteOrder.BIG_ENDIAN);
			// The length is an unsigned big-endian 16-bit value in bytes 1 and 2, and the text
			// starts at byte 3. For example, 'S',0x00,0x05 followed by five bytes yields a string
			// from those five bytes, decoded with the platform default charset.
			int len = buffer.getShort() & 0xffff;
			final String str = new String(resultData, 3, len);
			return str;
		} else {
			obj = DPObject.createObject(resultData, 0, resultData.length);
		}
		return obj;
	}

	/**
	 * Each call to wrappedInputStream builds a fresh in-memory stream holding the encrypted
	 * contents of the wrapped stream.
	 */
	private static class MApiFormWrapper extends WrapInputStream {
		private WrapInputStream wrappedInputStream;

		public MApiFormWrapper(WrapInputStream ins) {
			this.wrappedInputStream = ins;
		}
		
		@Override
		protected InputStream wrappedInputStream() throws IOException {
			// Resetting first makes each call read the source from its start. The buffer is sized
			// from available(), so anything beyond that count is not read.
			wrappedInputStream.reset();
			int size = wrappedInputStream.available();
			int len = size;
			// pad the buffer with zeros up to the cipher block size
			if (len % 16 != 0) {
				// For example, size 20 gives 20 % 16 = 4, so len grows by 12 to 32 and bytes 20 to
				// 31 stay zero.
				len += 16 - len % 16;
			}
			int total = 0;
			byte[] rawData = new byte[len];
			while(true) {
				// Reads at most size bytes, never into the padding; the loop ends when a read
				// returns 0 or -1, and a short source leaves more zeros behind.
				int n = wrappedInputStream.read(rawData, total, size - total);
				if (n <= 0) {
					break;
				}
				total += n;
			}

			byte[] data = null;
			if (NativeHelper.A) {
				byte[] cipherbuffer = new byte[rawData.length];
				// The native output is used only when the call returns true; otherwise the Cipher
				// path below encrypts the same padded buffer.
				boolean ret = NativeHelper.ne(rawData, cipherbuffer, aesKey, aesIv);
				if (ret) {
					data = cipherbuffer;
				}
			}
			if (data == null) {
				final SecretKeySpec keySpec = new SecretKeySpec(aesKey, cipherTransformation.substring(0, 3));
				final IvParameterSpec ivSpec = new IvParameterSpec(aesIv);
				try {
					final Cipher cipher = Cipher.getInstance(cipherTransformation);
					cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
					data = cipher.doFinal(rawData);
				} catch(Exception e) {
					// Any failure in the Cipher path surfaces as a bare IOException that carries
					// no cause.
					throw new IOException();
				}
			}

			return new ByteArrayInputStream(data);
		}

	}
}
