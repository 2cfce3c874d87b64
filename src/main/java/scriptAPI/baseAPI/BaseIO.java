/*
 * Keeps named big-endian data streams in static maps, so callers refer to a stream by a string
 * instead of holding an object. openDos and openDis register a stream, the write and read calls
 * look it up, and close removes it. Each HTTP request runs on its own thread, which stores the
 * body under its key; the frame loop then polls checkRespData and pollRespData. A record store
 * maps a name to a folder under the app's files directory, with one file per record id. Only the
 * request and response maps are locked (on https), so the stream calls belong on one thread.
 */
package scriptAPI.baseAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/*
 * 按名字管理的数据流（大端序）、按键值的异步 Http 请求、以文件保存的记录集
 */
public class BaseIO {

	/**
	 * The buffer is kept next to its DataOutputStream because dos2DataArray reads the bytes from
	 * the buffer; DataOutputStream writes straight through to it, so no flush is needed first.
	 */
	private static final HashMap<String, ByteArrayOutputStream> dosBuffers = new HashMap<String, ByteArrayOutputStream>();
	private static final HashMap<String, DataOutputStream> doses = new HashMap<String, DataOutputStream>();
	private static final HashMap<String, DataInputStream> dises = new HashMap<String, DataInputStream>();
	/* 请求键值 -> 正在进行的请求线程；完成的回应 */
	private static final HashMap<String, Thread> https = new HashMap<String, Thread>();
	private static final HashMap<String, byte[]> responses = new HashMap<String, byte[]>();
	private static final HashMap<String, File> rmses = new HashMap<String, File>();

	// ---------------- 输出流 ----------------

	public static void openDos(String name){
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Reopening a name replaces both entries and discards anything already written under it.
		dosBuffers.put(name, buffer);
		doses.put(name, new DataOutputStream(buffer));
	}

	public static byte[] dos2DataArray(String name){
		ByteArrayOutputStream buffer = dosBuffers.get(name);
		// Unlike the write calls, an unknown name gives null here rather than an exception.
		return buffer == null ? null : buffer.toByteArray();
	}

	public static void closeDos(String name){
		// After this, dos2DataArray returns null and writes throw, so the bytes must be taken
		// before closing.
		doses.remove(name);
		dosBuffers.remove(name);
	}

	private static DataOutputStream dos(String name){
		DataOutputStream dos = doses.get(name);
		// Writing to a name that was never opened, or was already closed, fails loudly instead of
		// dropping the data.
		if(dos == null)
			throw new IllegalStateException("stream " + name + " is not open");
		return dos;
	}

	public static void writeByte(String name, int v){
		try{ dos(name).writeByte(v); }catch(IOException e){ throw new IllegalStateException(e); }
	}

	public static void writeBoolean(String name, boolean v){
		try{ dos(name).writeBoolean(v); }catch(IOException e){ throw new IllegalStateException(e); }
	}

	public static void writeShort(String name, int v){
		try{ dos(name).writeShort(v); }catch(IOException e){ throw new IllegalStateException(e); }
	}

	public static void writeInt(String name, int v){
		try{ dos(name).writeInt(v); }catch(IOException e){ throw new IllegalStateException(e); }
	}

	public static void writeLong(String name, long v){
		try{ dos(name).writeLong(v); }catch(IOException e){ throw new IllegalStateException(e); }
	}

	public static void writeUTF(String name, String v){
		// null is written as ""; writeUTF adds a two-byte length prefix, so "ab" takes 4 bytes.
		try{ dos(name).writeUTF(v == null ? "" : v); }catch(IOException e){ throw new IllegalStateException(e); }
	}

	// ---------------- 输入流：读过末尾时得到 0、false 或 "" ----------------

	public static void openDis(byte[] data, String name){
		// A null array opens an empty stream, so every read on it returns the default value.
		dises.put(name, new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data)));
	}

	public static void closeDis(String name){
		dises.remove(name);
	}

	private static DataInputStream dis(String name){
		DataInputStream dis = dises.get(name);
		if(dis == null)
			throw new IllegalStateException("stream " + name + " is not open");
		return dis;
	}

	/* 流中还没读的数据 */
	public static byte[] dis2ByteArray(String name){
		try{
			DataInputStream dis = dis(name);
			// available() on a byte-array source is the exact count of unread bytes, so readFully
			// takes the whole remainder; for example, 10 bytes with 4 already read gives 6.
			byte[] rest = new byte[dis.available()];
			dis.readFully(rest);
			return rest;
		}catch(IOException e){
			return new byte[0];
		}
	}

	public static byte readByte(String name){
		// Running past the end throws EOFException, which yields 0; an unopened name still throws
		// IllegalStateException, because that exception is not caught.
		try{ return dis(name).readByte(); }catch(IOException e){ return 0; }
	}

	public static boolean readBoolean(String name){
		try{ return dis(name).readBoolean(); }catch(IOException e){ return false; }
	}

	public static short readShort(String name){
		try{ return dis(name).readShort(); }catch(IOException e){ return 0; }
	}

	public static int readInt(String name){
		try{ return dis(name).readInt(); }catch(IOException e){ return 0; }
	}

	public static long readLong(String name){
		try{ return dis(name).readLong(); }catch(IOException e){ return 0; }
	}

	public static String readUTF(String name){
		try{ return dis(name).readUTF(); }catch(IOException e){ return ""; }
	}

	// ---------------- Http：后台线程请求，帧循环里查询 ----------------

	/* post 为 null 时用 GET；properties 为请求头 */
	public static void openHttp(final String key, final String url, final byte[] post, final Map<String, String> properties){
		// Each call gets its own thread named after the key; at the end the thread checks that it
		// is still the one registered under the key, so a newer request or closeHttp makes its
		// result be dropped.
		Thread t = new Thread("http-" + key){
			public void run(){
				byte[] data = null;
				HttpURLConnection c = null;
				try{
					c = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read each give up after 30000 ms, which lands in the IOException
					// branch with no response stored.
					c.setConnectTimeout(30000);
					c.setReadTimeout(30000);
					if(properties != null){
						for(Map.Entry<String, String> p : properties.entrySet())
							c.setRequestProperty(p.getKey(), p.getValue());
					}
					if(post != null){
						c.setDoOutput(true);
						c.getOutputStream().write(post);
					}
					// Any status other than 200 leaves data null, so the result is the same as a
					// failure: nothing is stored.
					if(c.getResponseCode() == HttpURLConnection.HTTP_OK)
						data = readAll(c.getInputStream());
				}catch(IOException e){
					BaseUtil.println("http " + key + ": " + e);
				}finally{
					if(c != null)
						c.disconnect();
				}
				synchronized(https){
					// 没有回应（或已关闭）的请求不会送达，由调用者按超时处理
					if(https.get(key) == this && data != null)
						responses.put(key, data);
				}
			}
		};
		synchronized(https){
			// Clearing the old response before registering keeps a stale body under this key from
			// being taken as this request's reply.
			responses.remove(key);
			https.put(key, t);
		}
		// The thread starts only after registration, so its own ownership check finds itself in
		// https.
		t.start();
	}

	static byte[] readAll(InputStream in) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try{
			// The loop stops when read returns -1 at the end of the stream; the finally closes the
			// stream even if a read throws.
			for(int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		}finally{
			in.close();
		}
		return out.toByteArray();
	}

	static boolean isHttpOpen(String key){
		synchronized(https){
			// This stays true from openHttp until pollRespData or closeHttp, even after the thread
			// ends without data; BaseRes.getData relies on this to avoid starting the same
			// download again.
			return https.containsKey(key);
		}
	}

	public static boolean checkRespData(String key){
		synchronized(https){
			return responses.containsKey(key);
		}
	}

	/* 取走回应，请求随之结束 */
	public static byte[] pollRespData(String key){
		synchronized(https){
			// When no response has arrived yet, this returns null but still ends the request, so a
			// later reply from its thread is dropped.
			https.remove(key);
			return responses.remove(key);
		}
	}

	public static void closeHttp(String key){
		synchronized(https){
			https.remove(key);
			responses.remove(key);
		}
	}

	// ---------------- 记录集：每条记录一个文件 ----------------

	public static void openRms(String name){
		// Needs BaseExt.activity to be set; each store is the directory rms/<name>, created along
		// with its parents if absent.
		File dir = new File(BaseExt.activity.getFilesDir(), "rms/" + name);
		dir.mkdirs();
		rmses.put(name, dir);
	}

	public static void setRecord(String name, int id, byte[] data){
		File dir = rmses.get(name);
		if(dir == null)
			throw new IllegalStateException("record store " + name + " is not open");
		try{
			// The record file is named by its id and rewritten whole, so setting id 3 twice keeps
			// only the second data.
			FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(id)));
			try{
				out.write(data);
			}finally{
				out.close();
			}
		}catch(IOException e){
			// Write errors are only logged; the caller is not told.
			BaseUtil.println("rms " + name + ": " + e);
		}
	}

	public static void closeRms(String name){
		rmses.remove(name);
	}

	/* 本地（assets）是否有这个文件 */
	public static boolean isLocalExit(String path){
		try{
			// Asset paths are relative, so a leading slash is removed; opening the file and
			// closing it at once is the existence test.
			BaseExt.activity.getAssets().open(path.startsWith("/") ? path.substring(1) : path).close();
			return true;
		}catch(IOException e){
			return false;
		}
	}
}
