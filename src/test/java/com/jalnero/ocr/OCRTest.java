/*
 * Renders text into images with Java's own graphics and reads them back through the OCR calls. It
 * covers a file path, raw bytes, a French line with accents, and the detailed result of blocks of
 * lines with boxes. It also checks that a missing file or bytes that are not an image return false
 * and leave an empty detailed result. The system temp directory is passed as the OCR data path.
 */
package com.jalnero.ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The OCR library as called, over the stand-in for ocrlib. */
@RunWith(RobolectricTestRunner.class)
public class OCRTest {
	static final String DATA = System.getProperty("java.io.tmpdir");

	/** An image with each block of lines below and right of the one before, black on white. */
	public static byte[] image(String format, String[]... blocks) throws Exception {
		// Each block gets a 900 by 300 cell on a diagonal, and line l of block b has its baseline
		// at (40 + 900b, 100 + 300b + 60l). Two blocks make an 1800 by 600 image whose second
		// block starts at (940, 400).
		BufferedImage image = new BufferedImage(900 * blocks.length, 300 * blocks.length, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
		for (int b = 0; b < blocks.length; b++)
			for (int l = 0; l < blocks[b].length; l++)
				g.drawString(blocks[b][l], 40 + 900 * b, 100 + 300 * b + 60 * l);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The image is written in the format named by the caller, png or jpg, and returned as the
		// encoded bytes.
		ImageIO.write(image, format, out);
		return out.toByteArray();
	}

	@Test
	public void readsFileAndBytes() throws Exception {
		byte[] png = image("png", new String[] { "Hello world" });
		File file = File.createTempFile("ocr", ".png");
		Files.write(file.toPath(), png);
		assertTrue(OCR.OCR(file.getPath(), DATA, "eng"));
		assertEquals("Hello world", OCR.getText().trim());

		// French data is chosen by passing "fra", and the accented letters must come back
		// unchanged.
		assertTrue(OCR.OCRData(image("png", new String[] { "Le château était très élevé" }), DATA, "fra"));
		assertEquals("Le château était très élevé", OCR.getText().trim());
	}

	@Test
	public void detailedResultGivesBlocksOfLinesWithBoxes() throws Exception {
		assertTrue(OCR.OCRData(image("png", new String[] { "First block", "second line" },
				new String[] { "Other block" }), DATA, "eng"));
		OCRLine[][] blocks = OCR.getDetailedResult();
		assertEquals(2, blocks.length);
		assertEquals(2, blocks[0].length);
		assertEquals("First block", blocks[0][0].m_text.trim());
		assertEquals("second line", blocks[0][1].m_text.trim());
		assertEquals("Other block", blocks[1][0].m_text.trim());
		OCRLine first = blocks[0][0], other = blocks[1][0];
		assertTrue(first.m_x0 < first.m_x1 && first.m_y0 < first.m_y1);
		// The first line's box must lie above the second line and fully left of the other block,
		// as the image layout puts it.
		assertTrue(first.m_y1 <= blocks[0][1].m_y0 && first.m_x1 < other.m_x0);
	}

	@Test
	public void missingFileAndNoImageReturnFalse() {
		assertFalse(OCR.OCR(DATA + "/no-such-image.png", DATA, "eng"));
		assertFalse(OCR.OCRData("not an image".getBytes(), DATA, "eng"));
		// After a failed call the detailed result is an empty array, so nothing from an earlier
		// successful call is left behind.
		assertArrayEquals(new OCRLine[0][], OCR.getDetailedResult());
	}
}
