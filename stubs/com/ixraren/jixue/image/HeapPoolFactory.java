/*
 * Hands Fresco heap-backed byte buffers: each factory call copies the bytes into a Java array, and
 * the capacity arguments are ignored.
 */
package com.ixraren.jixue.image;

import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.memory.PooledByteBufferOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Fresco's native memory chunks, whose library (libmemchunk) cannot load on the JVM
 * host: encoded pictures are kept in Java byte arrays instead.
 */
public class HeapPoolFactory extends PoolFactory {

	public HeapPoolFactory() {
		super(PoolConfig.newBuilder().build());
	}

	@Override
	public PooledByteBufferFactory getPooledByteBufferFactory() {
		return new PooledByteBufferFactory() {
			public PooledByteBuffer newByteBuffer(int size) {
				return new HeapBuffer(new byte[size], size);
			}

			public PooledByteBuffer newByteBuffer(InputStream in) throws IOException {
				return newByteBuffer(in, 0);
			}

			public PooledByteBuffer newByteBuffer(byte[] bytes) {
				return new HeapBuffer(bytes.clone(), bytes.length);
			}

			public PooledByteBuffer newByteBuffer(InputStream in, int initialCapacity) throws IOException {
				HeapStream out = new HeapStream();
				byte[] buffer = new byte[16384];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				return out.toByteBuffer();
			}

			public PooledByteBufferOutputStream newOutputStream() {
				return new HeapStream();
			}

			public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
				return new HeapStream();
			}
		};
	}

	private static class HeapStream extends PooledByteBufferOutputStream {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		@Override
		public void write(int b) {
			bytes.write(b);
		}

		@Override
		public void write(byte[] b, int off, int len) {
			bytes.write(b, off, len);
		}

		@Override
		public PooledByteBuffer toByteBuffer() {
			return new HeapBuffer(bytes.toByteArray(), bytes.size());
		}

		@Override
		public int size() {
			return bytes.size();
		}
	}

	private static class HeapBuffer implements PooledByteBuffer {
		private byte[] data;
		private final int size;

		HeapBuffer(byte[] data, int size) {
			this.data = data;
			this.size = size;
		}

		public int size() {
			return size;
		}

		public byte read(int offset) {
			return data[offset];
		}

		public void read(int offset, byte[] buffer, int bufferOffset, int length) {
			System.arraycopy(data, offset, buffer, bufferOffset, length);
		}

		/**
		 * Fresco's native buffers return the address of their memory here; this stub throws
		 * instead.
		 */
		public long getNativePtr() {
			throw new UnsupportedOperationException("a heap buffer has no native pointer");
		}

		public void close() {
			data = null;
		}

		public boolean isClosed() {
			return data == null;
		}
	}
}
