/*
 * Decodes a GIF byte stream into a list of full-canvas bitmaps, each paired with its delay. read
 * resets state, then readHeader takes the signature, logical screen size and global color table.
 * readContents then walks the blocks: a graphics control extension sets disposal, transparency and
 * delay for the next image, and each image descriptor is LZW-decoded by decodeImageData into
 * pixelData. That image is then drawn over the previous frame's pixels according to the prior
 * frame's disposal. The status field is shared by every reader, and readContents stops at the next
 * block once it is nonzero; getFrame and getDelay only have results after read.
 */
package com.ixritia.android.ads;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import java.io.InputStream;
import java.util.Vector;

public final class GifDecoder {
	/**
	 * 0 while parsing succeeds, 1 for malformed or truncated data, 2 when read is given a null
	 * stream.
	 */
	protected int status;
	protected InputStream inputStream;
	protected int width; 
	protected int height; 
	protected boolean globalColorTableFlag;
	protected int globalColorTableSize; 
	/**
	 * Starts at 1 and is only changed by a NETSCAPE2.0 application extension.
	 */
	protected int loopCount = 1; 
	protected int[] globalColorTable; 
	protected int[] localColorTable;
	/**
	 * Table used for the image being decoded: the local table when the image has one, otherwise
	 * the global table.
	 */
	protected int[] activeColorTable;
	protected int backgroundIndex; 
	protected int backgroundColor;
	/**
	 * Background color as it stood when the previous frame was added, used when that frame's
	 * disposal clears its rectangle.
	 */
	protected int previousBackgroundColor;
	protected int pixelAspectRatio;
	protected int frameX;
	protected int frameY; 
	protected int frameWidth; 
	protected int frameHeight;
	/**
	 * The lastFrame fields keep the previous image's rectangle so disposal method 2 knows which
	 * area to clear.
	 */
	protected int lastFrameX;
	protected int lastFrameY;
	protected int lastFrameWidth;
	protected int lastFrameHeight;
	protected boolean localColorTableFlag;
	protected boolean interlaced; 
	protected int localColorTableSize; 
	protected Bitmap currentImage;
	protected Bitmap previousImage; 
	/**
	 * Holds one data sub-block; a sub-block length byte is at most 255, so 256 bytes suffice.
	 */
	protected byte[] blockBuffer = new byte[256];
	protected int blockSize = 0;
	/**
	 * Disposal of the current image, taken from the graphics control extension and reset to 0
	 * after each image.
	 */
	protected int disposalMethod = 0;
	/**
	 * Disposal of the frame already stored, applied while building the next frame.
	 */
	protected int lastDisposalMethod = 0;
	protected boolean transparencyFlag = false;
	protected int delay = 0;
	protected int transparentIndex;
	/**
	 * LZW string table: each code maps to a prefix code and a final byte, sized for the 12-bit
	 * limit of 4096 codes.
	 */
	protected short[] prefixTable; 
	protected byte[] suffixTable;
	/**
	 * Collects one code's bytes in reverse order while following prefix links, so they pop out in
	 * forward order.
	 */
	protected byte[] pixelStack; 
	/**
	 * Color indices of the current image in decoded row order; reused across frames and
	 * reallocated only when too small.
	 */
	protected byte[] pixelData;
	protected Vector<GifFrame> frames; 
	protected int frameCount;

	/**
	 * Parses the whole stream and returns status; the stream is then closed, with any close
	 * failure ignored.
	 */
	public final int read(InputStream inputStream) {
		init();
		if (inputStream != null) {
			this.inputStream = inputStream;
			this.readHeader();
			if (!hasError()) {
				this.readContents();
				if (this.frameCount < 0) {
					this.status = 1;
				}
			}

		} else {
			this.status = 2;
		}

		try {
			inputStream.close();

		} catch (Exception ex) {
		}

		return this.status;
	}

	/**
	 * Returns the delay of frame n in milliseconds, or -1 when n is out of range; the result is
	 * also left in the delay field.
	 */
	public final int getDelay(int n) {
		this.delay = -1;
		if ((n >= 0) && (n < this.frameCount)) {
			this.delay = this.frames.elementAt(n).delay;
		}

		return this.delay;
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	/**
	 * Wraps n by the frame count, so with 3 frames n = 4 gives frame 1, and returns it scaled to
	 * the screen size from DeviceInfo; null when nothing was decoded.
	 */
	public final Bitmap getFrame(int n) {
		if (this.frameCount <= 0) {
			return null;
		}

		n %= this.frameCount;
		Bitmap srcBitmap = this.frames.elementAt(n).image;
		return ImageUtil.scaleBitmap(srcBitmap, srcBitmap.getWidth(), srcBitmap.getHeight(), DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
	}

	private boolean hasError() {
		if (this.status != 0) {
			return true;

		} else {
			return false;
		}
	}

	private void init() {
		this.status = 0;
		this.frameCount = 0;
		this.frames = new Vector<>(); // 初始化帧列表
		this.globalColorTable = null; // 全局色彩表格
		this.localColorTable = null;
	}

	/**
	 * Returns the next byte as 0 to 255, or -1 at end of stream; only an exception sets status 1,
	 * and then 0 is returned.
	 */
	private int readByte() {
		int n = 0;
		try {
			n = inputStream.read();

		} catch (Exception ex) {
			this.status = 1;
		}

		return n;
	}

	/**
	 * Reads a length byte, then that many bytes into blockBuffer. InputStream.read may return
	 * fewer bytes than asked, so it loops until the block is full or the stream ends. A short
	 * block sets status 1. A length of 0 is the block terminator and reads nothing; the return
	 * value is the byte count read.
	 */
	private int readBlock() {
		this.blockSize = readByte();
		int n = 0;
		if (this.blockSize > 0) {
			try {
				int count = 0;
				while (n < this.blockSize) {
					count = inputStream.read(this.blockBuffer, n, this.blockSize - n);
					if ((count == -1)) {
						break;
					}

					n += count;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (n < this.blockSize) {
				this.status = 1;
			}
		}

		return n;
	}

	/**
	 * Reads colorCount RGB triples in one read call and packs each into opaque ARGB: bytes 255, 0,
	 * 0 give 0xffff0000. The table has 256 entries, so any 8-bit index is in range, and unused
	 * entries stay 0, which the compositor treats as transparent. If that read returns fewer
	 * bytes, status becomes 1 and null is returned.
	 */
	private int[] readColorTable(int colorCount) {
		int nbytes = 3 * colorCount;
		int[] colorTable = null;
		byte[] buffer = new byte[nbytes];
		int n = 0;
		try {
			n = inputStream.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (n >= nbytes) {
			int i = 0;
			int j = 0;
			colorTable = new int[256];
			while (i < colorCount) {
				int r = buffer[j++] & 0xff;
				int g = buffer[j++] & 0xff;
				int b = buffer[j++] & 0xff;
				colorTable[i++] = 0xff000000 | ((r << 16) | (g << 8) | b);
			}

		} else {
			this.status = 1;
		}

		return colorTable;
	}

	/**
	 * Loops over top-level blocks until the trailer byte 59 or an error; any other unknown
	 * introducer byte sets status 1.
	 */
	private void readContents() {
		boolean done = false;
		while ((done == false) && (!hasError())) {
			int code = readByte();
			switch (code) {
			case 59: // 结束块
				done = true;
				break;

			case 33: // 扩展块
				code = readByte();
				switch (code) {
				case 249: // 图形控制扩展
					readByte(); // 块大小

					int packed = readByte(); // 封装字段
					// Disposal is bits 2 to 4 of the packed byte, so 0x08 gives 2.
					this.disposalMethod = (packed & 0x1c) >> 2;
					if (this.disposalMethod == 0) {
						this.disposalMethod = 1; // 元素 1 - 不处理
					}

					this.transparencyFlag = (packed & 0x01) != 0;
					// The stored delay is in hundredths of a second, so 10 becomes 100 ms.
					this.delay = readShort() * 10; // 延迟时间
					this.transparentIndex = readByte(); // 透明色索引
					readByte(); // 块终结符
					break;

				case 255: // 应用程序扩展
					// The first sub-block of an application extension holds an 11-byte identifier;
					// the following sub-blocks are its data.
					readBlock();
					String app = "";
					for (int i = 0; i < 11; i++) {
						app += (char) this.blockBuffer[i];
					}

					if (app.equals("NETSCAPE2.0")) {
						readNetscapeExtension();

					} else {
						skipBlock(); // 不判断
					}
					break;

				default: // 未识别
					skipBlock();
					break;
				}
				break;

			case 44: // 图象标识符
				this.frameX = readShort(); // 图象左坐标位置
				this.frameY = readShort(); // 图象上坐标位置
				this.frameWidth = readShort(); // 图象宽度
				this.frameHeight = readShort(); // 图象高度
				// An image without a valid logical screen size, or with an oversized area, stops
				// the whole parse.
				if ((this.frameX < 0) || (this.frameY < 0) || (this.frameWidth < 0) || (this.frameHeight < 0)
						|| ((long) this.frameWidth * this.frameHeight > Integer.MAX_VALUE)
						|| (this.width <= 0) || (this.height <= 0)) {
					this.status = 1;
					return;
				}

				int packed = readByte();
				this.localColorTableFlag = (packed & 0x80) != 0; // 1 - 使用局部色彩表格
				// Entries are 2 to the power of the low three bits plus one, so 0x02 gives 8.
				this.localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
				this.interlaced = (packed & 0x40) != 0;
				if (this.localColorTableFlag) {

					this.localColorTable = readColorTable(this.localColorTableSize); // 读取局部色彩表格
					this.activeColorTable = this.localColorTable;

				} else {
					this.activeColorTable = this.globalColorTable; // 使用全局色彩表格
					// When the background index equals the transparent index, later disposal
					// clears to fully transparent.
					if (this.backgroundIndex == this.transparentIndex) {
						this.backgroundColor = 0;
					}
				}

				if (this.activeColorTable == null) {
					this.status = 1;
				}

				if (this.hasError()) {
					return;
				}

				int saveColor = 0;
				if (this.transparencyFlag) {
					if ((this.transparentIndex < 0) || (this.transparentIndex >= this.activeColorTable.length)) {
						this.status = 1;
						return;
					}

					// The transparent entry is zeroed for this image only so its pixels are
					// skipped when drawing; it is restored after the frame is stored, which
					// matters because the active table may be the global table.
					saveColor = this.activeColorTable[this.transparentIndex];
					this.activeColorTable[this.transparentIndex] = 0;
				}

				decodeImageData(); // 解码像素数据
				// Consumes any sub-blocks left after the LZW data, up to the terminator.
				skipBlock();

				if (this.hasError()) {
					return;
				}

				this.frameCount++;
				this.currentImage = Bitmap.createBitmap(this.width, this.height, Config.ARGB_4444);
				int[] currentPixels = new int[this.width * this.height];
				// With lastDisposalMethod 0, as for the first image, the canvas starts with every
				// pixel 0.
				if (this.lastDisposalMethod > 0) {
					// For disposal 3 the start pixels come from frames element frameCount minus 3:
					// for the third image n is 1 and element 0 is used; for the second image there
					// is none, so the canvas stays blank.
					if (this.lastDisposalMethod == 3) {
						int n = this.frameCount - 2;
						if (n > 0) {
							this.previousImage = this.frames.elementAt(n - 1).image;

						} else {
							this.previousImage = null;
						}
					}

					if (this.previousImage != null) {
						this.previousImage.getPixels(currentPixels, 0, this.width, 0, 0, this.width, this.height); // 复制上一框
						// Disposal 2 clears the previous image's rectangle to
						// previousBackgroundColor, or to 0 when the current image has
						// transparency; rows past the canvas height and columns past the row end
						// are clipped.
						if (this.lastDisposalMethod == 2) {
							int c = 0;
							if (!this.transparencyFlag) {
								c = this.previousBackgroundColor;
							}

							for (int i = 0; i < this.lastFrameHeight; i++) {
								int y = this.lastFrameY + i;
								if (y >= this.height) {
									break;
								}

								int n1 = y * this.width + this.lastFrameX;
								int n2 = n1 + this.lastFrameWidth;
								int rowEnd = (y + 1) * this.width;
								if (n2 > rowEnd) {
									n2 = rowEnd;
								}
								for (int k = n1; k < n2; k++) {
									currentPixels[k] = c;
								}
							}
						}
					}
				}

				// Interlaced rows go to canvas rows in four passes: every 8th from 0, every 8th
				// from 4, every 4th from 2, every 2nd from 1. For a height of 10 the order is 0,
				// 8, 4, 2, 6, 1, 3, 5, 7, 9.
				int pass = 1;
				int inc = 8;
				int iline = 0;
				for (int i = 0; i < this.frameHeight; i++) {
					int line = i;
					if (this.interlaced) {
						if (iline >= this.frameHeight) {
							pass++;
							switch (pass) {
							case 2:
								iline = 4;
								break;

							case 3:
								iline = 2;
								inc = 4;
								break;

							case 4:
								iline = 1;
								inc = 2;
								break;

							default:
								break;
							}
						}

						line = iline;
						iline += inc;
					}

					line += this.frameY;
					if (line < this.height) {
						int k = line * this.width;
						int dx = k + this.frameX; // 起始扫描线
						int dlim = dx + this.frameWidth; // 结束扫描线

						// Clips the scan line so it never writes into the next canvas row.
						if ((k + this.width) < dlim) {
							dlim = k + this.width; // 更新上限
						}

						// Decoded row i starts at i times frameWidth in pixelData, whichever
						// canvas row it lands on.
						int sx = i * this.frameWidth; // 起始像素位置

						while (dx < dlim) {
							int index = this.pixelData[sx++] & 0xff; // 映射到颜色
							int c = this.activeColorTable[index];
							// A zero color is the transparent entry, so the underlying pixel shows
							// through.
							if (c != 0) {
								currentPixels[dx] = c;
							}

							dx++;
						}
					}
				}

				this.currentImage = Bitmap.createBitmap(currentPixels, this.width, this.height, Config.ARGB_4444);
				this.frames.addElement(new GifFrame(this.currentImage, this.delay));
				if (this.transparencyFlag) {
					this.activeColorTable[this.transparentIndex] = saveColor;
				}

				// Keeps this image's disposal and rectangle for the next one, then resets
				// per-image values so an image without its own control extension gets defaults.
				this.lastDisposalMethod = this.disposalMethod;
				this.lastFrameX = this.frameX;
				this.lastFrameY = this.frameY;
				this.lastFrameWidth = this.frameWidth;
				this.lastFrameHeight = this.frameHeight;
				this.previousImage = this.currentImage;
				this.previousBackgroundColor = this.backgroundColor;

				// 删除当前图像数据
				this.disposalMethod = 0;
				this.transparencyFlag = false;
				this.delay = 0;
				this.localColorTable = null;
				break;

			default:
				this.status = 1;
				break;
			}
		}
	}

	/**
	 * Only the first three signature characters are checked.
	 */
	private void readHeader() {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) readByte();
		}

		if (!id.startsWith("GIF")) {
			this.status = 1;
			return;
		}

		readLogicalScreenDescriptor(); // 逻辑屏幕标志
		if ((this.width < 0) || (this.height < 0) || ((long) this.width * this.height > Integer.MAX_VALUE)) {
			this.status = 1;
			return;
		}

		if (this.globalColorTableFlag && !hasError()) {
			this.globalColorTable = readColorTable(this.globalColorTableSize); // 读取全局色彩表格
			if ((this.globalColorTable != null) && (this.backgroundIndex >= 0)
					&& (this.backgroundIndex < this.globalColorTable.length)) {
				this.backgroundColor = this.globalColorTable[this.backgroundIndex];
			}
		}
	}

	private void readLogicalScreenDescriptor() {
		this.width = readShort(); // 逻辑屏幕宽度
		this.height = readShort(); // 逻辑屏幕高度

		int packed = readByte();
		this.globalColorTableFlag = (packed & 0x80) != 0; // 1 : 全局色彩表格标志
		// The table has 2 << n entries for low bits n, so 7 gives 256 and 0 gives 2.
		this.globalColorTableSize = (2 << (packed & 7)); // 全局色彩表格大小
		this.backgroundIndex = readByte(); // 背景颜色索引
		this.pixelAspectRatio = readByte(); // 像素长宽比
	}

	/**
	 * Reads sub-blocks until the terminator; one starting with 1 carries the loop count low byte
	 * first, so bytes 5 and 0 give 5.
	 */
	private void readNetscapeExtension() {
		int block = 0;
		do {
			block = readBlock();
			if (this.blockBuffer[0] == 1) {
				int b1 = this.blockBuffer[1] & 0xff;
				int b2 = this.blockBuffer[2] & 0xff;
				this.loopCount = (b2 << 8) | b1;
			}

		} while ((block > 0) && (!hasError()));
	}

	/**
	 * Values are stored low byte first: 0x40 then 0x01 give 320.
	 */
	private int readShort() {
		return (readByte() | (readByte() << 8));
	}

	private void skipBlock() {
		int block = 0;
		do {
			block = readBlock();

		} while ((block > 0) && (!hasError()));

	}

	/**
	 * Decodes one image's LZW data into pixelData, one color index per pixel, until all frameWidth
	 * times frameHeight pixels are out, or on the end code, an invalid code, a full table, or the
	 * end of the data.
	 */
	protected void decodeImageData() {
		int nullCode = -1;
		int npix = this.frameWidth * this.frameHeight;
		if ((this.pixelData == null) || (this.pixelData.length < npix)) {
			this.pixelData = new byte[npix]; // 如果需要则重新分配像素
		}

		if (this.prefixTable == null) {
			this.prefixTable = new short[4096];
		}

		if (this.suffixTable == null) {
			this.suffixTable = new byte[4096];
		}

		if (this.pixelStack == null) {
			this.pixelStack = new byte[4097];
		}

		int dataSize = readByte();
		// The first byte is the minimum code size; above 11, the clear and end codes would not fit
		// below the 4096-code limit.
		if ((dataSize < 0) || ((1 << dataSize) + 2 > this.prefixTable.length) || (dataSize > 11)) {
			this.status = 1;
			return;
		}

		// For dataSize 8: clear is 256, end 257, first free code 258, and codes start at 9 bits
		// with mask 511.
		int clearCode = 1 << dataSize;
		int endOfInformation = clearCode + 1; // 信息结束编码
		int available = clearCode + 2; // 第一个可用编码
		int oldCode = nullCode; // 前一个编码
		int codeSize = dataSize + 1; // 编码大小
		int codeMask = (1 << codeSize) - 1; // 编码掩码
		// Each root code decodes to its own value.
		for (int i = 0; i < clearCode; i++) {
			this.prefixTable[i] = 0; // 前缀设为 0
			this.suffixTable[i] = (byte) i;
		}

		int size = 0;
		int top = 0;
		int first = 0;
		int count = 0;
		int bite = 0;
		int bits = 0;
		int datum = 0;
		int pi = 0;

		// Each step either pulls a byte into datum, decodes one code onto pixelStack, or pops one
		// pixel; i only advances on a pop.
		for (int i = 0; i < npix;) {
			if (top == 0) {
				if (bits < codeSize) { // 读取新的数据
					if (count == 0) { // 读取新的数据块
						count = readBlock();
						if (count <= 0) {
							break;
						}

						bite = 0;
					}

					// New bytes go above the bits already held, so codes are read least
					// significant bit first.
					datum += (this.blockBuffer[bite] & 0xff) << bits;
					bits += 8;
					bite++;
					count--;
					continue;
				}

				int code = datum & codeMask; // 得到最底下的编码
				datum >>= codeSize;
				bits -= codeSize;
				// A code above the next free code cannot be valid and ends decoding.
				if ((code > available) || (code == endOfInformation)) {
					break;
				}

				if (code == clearCode) { // 重设
					codeSize = dataSize + 1;
					codeMask = (1 << codeSize) - 1;
					available = clearCode + 2;
					oldCode = nullCode;
					continue;
				}

				// The first code after a clear is a root and just outputs its byte.
				if (oldCode == nullCode) {
					this.pixelStack[top++] = this.suffixTable[code];
					oldCode = code;
					first = code;
					continue;
				}

				int inCode = code;
				// A code equal to the next free one names the string being defined now: the
				// previous string plus its own first byte.
				if (code == available) {
					this.pixelStack[top++] = (byte) first;
					code = oldCode;
				}

				while (code > clearCode) {
					// Keeps one slot for the first byte pushed after the loop.
					if (top >= this.pixelStack.length - 1) {
						this.status = 1;
						return;
					}

					this.pixelStack[top++] = this.suffixTable[code];
					code = this.prefixTable[code];
				}

				first = this.suffixTable[code] & 0xff;

				if (available >= 4096) {
					break;
				}

				this.pixelStack[top++] = (byte) first;
				// The new entry is the previous string followed by this string's first byte.
				this.prefixTable[available] = (short) oldCode;
				this.suffixTable[available] = (byte) first;
				available++;
				// When the next free code needs another bit, the width grows: at 512 with mask 511
				// the size becomes 10 and the mask 1023.
				if (((available & codeMask) == 0) && (available < 4096)) {
					codeSize++;
					codeMask += available;
				}

				oldCode = inCode;
			}

			top--;
			this.pixelData[pi++] = this.pixelStack[top];
			i++;
		}

		// Pixels past where decoding stopped get index 0.
		for (int i = pi; i < npix; i++) {
			this.pixelData[i] = 0; // 剩下的清空
		}
	}
}
