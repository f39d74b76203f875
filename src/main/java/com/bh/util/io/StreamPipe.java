package com.bh.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The stream pipe class reads from an input stream and writes to an output
 * stream, effectively duplicating the capabilities of UNIX piping.  The
 * class also keeps track of how many bytes have been transferred.<p>
 *
 * Have a look at this object if you need to transfer data and the amount
 * to transfer is not known in advance.<p>
 */

public class StreamPipe extends Thread {

    private  InputStream is;

    private OutputStream os;

    private int blockSize = 256;

    private int bytesTransferred = 0;

    private Exception error = null;

    private boolean alive;

    /**
     * Default constructor.
     *
     * @param in  maps to UNIX stdin
     * @param out maps to UNIX stdout
     */
    public StreamPipe(InputStream in, OutputStream out) {
      this(in, out, 256);
    }

    /**
     * Nonstandard constructor.  <code>block</code> is info concerning
     * the size of <code>byte[]</code> buffers to use while copying the
     * data.
     *
     * @param in    maps to UNIX stdin
     * @param out   maps to UNIX stdout
     * @param block the block size to use in bytes
     */
    public StreamPipe(InputStream in, OutputStream out, int block) {
        super();
	is = in;
	os = out;
        blockSize = block;
        alive = true;
    }

    public void run() {

	while (alive) {

            try {
                byte[] b = new byte[blockSize];
                int num = is.read(b);
		if (num == -1) {
		  alive = false;
		}
                else {
		  os.write(b, 0, num);
		  os.flush();
		  bytesTransferred += num;
		}
                Thread.yield();
            } catch (IOException e) {
		error = e;
		alive = false;
            }
	}
	try {
	  is.close();
	} catch (IOException e1) {
	}
	try {
	  os.close();
	} catch (IOException e2) {
	}
    }

    public void kill() {
      alive = false;
    }

    public boolean stillAlive() {
      return alive;
    }

    /**
     * Reset the transfer count.
     */
    public void resetCount() {
        bytesTransferred = 0;
    }

    /**
     * The number of bytes transferred.
     *
     * @return a non-negative <code>int</code>
     */
    public int getCount() {
        return bytesTransferred;
    }

    public Exception getException() {
      return error;
    }

}
