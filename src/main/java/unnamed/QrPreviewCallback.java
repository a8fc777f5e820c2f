package unnamed;

import android.app.Activity;
import android.hardware.Camera;

/**
 * Decodes each preview frame and finishes the fragment with the first link that parses and passes
 * the checks.
 */
final class QrPreviewCallback implements Camera.PreviewCallback
{
	private CameraScanFragment fragment;

	QrPreviewCallback(CameraScanFragment fragment)
	{
		this.fragment = fragment;
	}

	/**
	 * Returns null when oW is thrown. Other exceptions reach onPreviewFrame, which drops the
	 * frame.
	 */
	private oX decodeFrame(byte[] frameData, int frameWidth, int frameHeight, boolean flipHorizontal)
	{
		// QR code detection and decoding, done inline on the preview frame
		oV luminanceSource = new oV(frameData, frameWidth, frameHeight, frameWidth, frameHeight, flipHorizontal);
		pp binarizer = new pp(luminanceSource);
		oO binaryBitmap = new oO(binarizer);
		oX scanResult;

		try
		{
			pJ hints = fragment.decoderHints;
			if (binaryBitmap.b == null)
				binaryBitmap.b = binaryBitmap.a.a();
			pf image = binaryBitmap.b;
			qg detector = new qg(image);
			pf detectorImage = detector.a;
			qi finder = new qi(detectorImage);

			// Search for finder patterns row by row
			int maxRow = finder.a.b;
			int maxColumn = finder.a.a;
			// The row step scales with height, never below 3. For example, 480 rows gives
			// 480*3/228 = 6.
			int rowSkip = maxRow * 3 / 228;
			if (rowSkip < 3)
				rowSkip = 3;
			boolean done = false;
			// Five run-length counters. Even states count set pixels and odd states count unset
			// ones.
			int[] stateCount = new int[5];
			for (int row = rowSkip - 1; row < maxRow && !done; row += rowSkip)
			{
				stateCount[0] = 0;
				stateCount[1] = 0;
				stateCount[2] = 0;
				stateCount[3] = 0;
				stateCount[4] = 0;
				int currentState = 0;
				for (int column = 0; column < maxColumn; column++)
				{
					if (finder.a.a(column, row))
					{
						// A set pixel after an unset run moves on to the next even state.
						if ((currentState & 1) == 1)
							currentState++;
						stateCount[currentState]++;
					}
					else if ((currentState & 1) == 0)
					{
						// All five runs are complete: test their ratio, then try to confirm a
						// centre here.
						if (currentState == 4)
						{
							if (qi.a(stateCount))
							{
								if (finder.a(stateCount, row, column))
								{
									if (finder.c)
									{
										done = finder.a();
									}
									else
									{
										int patternCount = finder.b.size();
										int skip;
										findSkip:
										{
											// When two entries with d of at least 2 exist, skip is
											// half the gap between their offsets. Otherwise skip
											// stays 0.
											if (patternCount > 1)
											{
												qh firstConfirmed = null;
												int index = 0;
												while (index < patternCount)
												{
													qh center = (qh) finder.b.elementAt(index);
													if (center.d >= 2)
													{
														if (firstConfirmed != null)
														{
															finder.c = true;
															skip = (int) (Math.abs(firstConfirmed.a - center.a)
																	- Math.abs(firstConfirmed.b - center.b)) / 2;
															break findSkip;
														}
													}
													else
													{
														center = firstConfirmed;
													}
													index++;
													firstConfirmed = center;
												}
											}
											skip = 0;
										}
										// Jumping rows ahead also ends this row by moving column
										// to the last position.
										if (skip > stateCount[2])
										{
											row += skip - stateCount[2] - 2;
											column = maxColumn - 1;
										}
									}
									// After a confirmed centre, the counters reset and later rows
									// are checked every second row.
									currentState = 0;
									stateCount[0] = 0;
									stateCount[1] = 0;
									stateCount[2] = 0;
									stateCount[3] = 0;
									stateCount[4] = 0;
									rowSkip = 2;
								}
								else
								{
									// The ratio or the confirmation failed. Keep the last three
									// runs so a pattern that starts inside them is not lost.
									stateCount[0] = stateCount[2];
									stateCount[1] = stateCount[3];
									stateCount[2] = stateCount[4];
									stateCount[3] = 1;
									stateCount[4] = 0;
									currentState = 3;
								}
							}
							else
							{
								stateCount[0] = stateCount[2];
								stateCount[1] = stateCount[3];
								stateCount[2] = stateCount[4];
								stateCount[3] = 1;
								stateCount[4] = 0;
								currentState = 3;
							}
						}
						else
						{
							currentState++;
							stateCount[currentState]++;
						}
					}
					else
					{
						stateCount[currentState]++;
					}
				}
				// A pattern can end at the right edge, so it is checked once more after the row.
				if (qi.a(stateCount) && finder.a(stateCount, row, maxColumn))
				{
					rowSkip = stateCount[0];
					if (finder.c)
						done = finder.a();
				}
			}

			// Keep the three best finder patterns
			int foundCount = finder.b.size();
			// Fewer than three centres means no decode for this frame.
			if (foundCount < 3)
				throw oU.a();
			if (foundCount > 3)
			{
				float totalModuleSize = 0.0F;
				float square = 0.0F;
				for (int k = 0; k < foundCount; k++)
				{
					float moduleSize = ((qh) finder.b.elementAt(k)).c;
					totalModuleSize += moduleSize;
					square += moduleSize * moduleSize;
				}
				float average = totalModuleSize / foundCount;
				float stdDev = (float) Math.sqrt(square / foundCount - average * average);
				f.a(finder.b, new qk(average));
				// Drop centres whose c differs from the average by more than the larger of 20% and
				// one standard deviation. Never go below three; for example, an average of 10 with
				// a deviation of 1 gives a limit of 2.
				float limit = Math.max(0.2F * average, stdDev);
				for (int k = 0; k < finder.b.size() && finder.b.size() > 3; k++)
				{
					if (Math.abs(((qh) finder.b.elementAt(k)).c - average) > limit)
					{
						finder.b.removeElementAt(k);
						k--;
					}
				}
			}
			if (finder.b.size() > 3)
			{
				float totalModuleSize = 0.0F;
				for (int k = 0; k < finder.b.size(); k++)
				{
					totalModuleSize += ((qh) finder.b.elementAt(k)).c;
				}
				float average = totalModuleSize / finder.b.size();
				f.a(finder.b, new qj(average));
				// If more than three are still left, sort with qj and keep the first three.
				finder.b.setSize(3);
			}

			// Order the patterns: bottom-left, top-left, top-right
			qh[] patterns = {(qh) finder.b.elementAt(0), (qh) finder.b.elementAt(1), (qh) finder.b.elementAt(2)};
			float zeroOneDistance = oZ.a(patterns[0], patterns[1]);
			float oneTwoDistance = oZ.a(patterns[1], patterns[2]);
			float zeroTwoDistance = oZ.a(patterns[0], patterns[2]);
			qh corner;
			qh first;
			qh second;
			// The corner pattern is the one opposite the longest of the three distances.
			if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance)
			{
				corner = patterns[0];
				first = patterns[1];
				second = patterns[2];
			}
			else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance)
			{
				corner = patterns[1];
				first = patterns[0];
				second = patterns[2];
			}
			else
			{
				corner = patterns[2];
				first = patterns[0];
				second = patterns[1];
			}
			float cornerX = corner.a;
			float cornerY = corner.b;
			float crossLeft = (second.a - cornerX) * (first.b - cornerY);
			float secondDeltaY = second.b - cornerY;
			// The sign of the cross product fixes which of the other two comes first, whatever
			// order they were found in.
			if (!(crossLeft - (first.a - cornerX) * secondDeltaY < 0.0F))
			{
				qh swap = first;
				first = second;
				second = swap;
			}
			// The order passed on is second, corner, first.
			patterns[0] = second;
			patterns[1] = corner;
			patterns[2] = first;
			pl detectorResult = detector.a(new ql(patterns));

			pX decoder = hints.a;
			pf bits = detectorResult.a;
			pL parser = new pL(bits);
			qb version = parser.b();
			pY ecLevel = parser.a().a;
			pZ formatInfo = parser.a();
			qb version1 = parser.b();
			pN dataMask = pN.a(formatInfo.b);
			int dimension = parser.a.b;
			pf parserBits = parser.a;

			// Remove the data mask
			for (int row = 0; row < dimension; row++)
			{
				for (int column = 0; column < dimension; column++)
				{
					if (dataMask.a(row, column))
					{
						int offset = parserBits.c * row + (column >> 5);
						parserBits.d[offset] ^= 1 << (column & 0x1f);
					}
				}
			}

			// Mark the function patterns of this version
			int functionDimension = version1.a();
			pf functionPattern = new pf(functionDimension);
			// Every area marked here is skipped when the codewords are read below.
			functionPattern.a(0, 0, 9, 9);
			functionPattern.a(functionDimension - 8, 0, 8, 9);
			functionPattern.a(0, functionDimension - 8, 9, 8);
			int alignmentCount = version1.b.length;
			for (int x = 0; x < alignmentCount; x++)
			{
				int top = version1.b[x] - 2;
				for (int y = 0; y < alignmentCount; y++)
				{
					// Skips the three positions where one index is 0 and the other is 0 or last.
					if ((x != 0 || y != 0 && y != alignmentCount - 1) && (x != alignmentCount - 1 || y != 0))
					{
						functionPattern.a(version1.b[y] - 2, top, 5, 5);
					}
				}
			}
			functionPattern.a(6, 9, 1, functionDimension - 17);
			functionPattern.a(9, 6, functionDimension - 17, 1);
			// Versions above 6 mark two more 3x6 blocks.
			if (version1.a > 6)
			{
				functionPattern.a(functionDimension - 11, 0, 3, 6);
				functionPattern.a(0, functionDimension - 11, 6, 3);
			}

			// Read the codewords in the zigzag order
			byte[] codewords = new byte[version1.c];
			int resultOffset = 0;
			int currentByte = 0;
			int bitsRead = 0;
			int column = dimension - 1;
			boolean readingUp = true;
			// Columns are read in pairs from the right, alternating up and down. Column 6 is
			// skipped so the pairs stay aligned.
			while (column > 0)
			{
				if (column == 6)
					column--; // skip timing
				for (int i = 0; i < dimension; i++)
				{
					int y = readingUp ? dimension - 1 - i : i;
					for (int j = 0; j < 2; j++)
					{
						int x = column - j;
						if (!functionPattern.a(x, y))
						{
							bitsRead++;
							currentByte <<= 1;
							if (parser.a.a(x, y))
								currentByte |= 1;
							if (bitsRead == 8)
							{
								codewords[resultOffset++] = (byte) currentByte;
								bitsRead = 0;
								currentByte = 0;
							}
						}
					}
				}
				column -= 2;
				readingUp = !readingUp;
			}

			// A codeword count other than c means the read failed.
			if (resultOffset != version1.c)
				throw oR.a();

			// Split the codewords into data blocks
			if (codewords.length != version.c)
				throw new IllegalArgumentException();
			qd ecBlocks = version.a(ecLevel);
			int totalBlocks = 0;
			qc[] ecBlockList = ecBlocks.b;
			for (int k = 0; k < ecBlockList.length; k++)
				totalBlocks += ecBlockList[k].a;

			pM[] dataBlocks = new pM[totalBlocks];
			int dataBlockCount = 0;
			for (int k = 0; k < ecBlockList.length; k++)
			{
				qc ecBlock = ecBlockList[k];
				for (int j = 0; j < ecBlock.a; j++)
				{
					int numDataCodewords = ecBlock.b;
					byte[] blockCodewords = new byte[ecBlocks.a + numDataCodewords];
					dataBlocks[dataBlockCount++] = new pM(numDataCodewords, blockCodewords);
				}
			}

			// Blocks as long as block 0 come first. longerBlocksStart is the first block that is
			// one byte longer.
			int shorterBlocksTotal = dataBlocks[0].b.length;
			int index = dataBlocks.length - 1;
			for (; index >= 0 && dataBlocks[index].b.length != shorterBlocksTotal; index--)
			{
			}
			int longerBlocksStart = index + 1;
			int shorterBlocksData = shorterBlocksTotal - ecBlocks.a;
			int rawOffset = 0;
			// Codewords are interleaved: byte k of every block in turn, then the extra byte of
			// each longer block, then the rest, one position later in the longer blocks.
			for (int k = 0; k < shorterBlocksData; k++)
			{
				for (int j = 0; j < dataBlockCount; j++)
				{
					dataBlocks[j].b[k] = codewords[rawOffset++];
				}
			}
			for (int j = longerBlocksStart; j < dataBlockCount; j++)
			{
				dataBlocks[j].b[shorterBlocksData] = codewords[rawOffset++];
			}
			int maxDataBytes = dataBlocks[0].b.length;
			for (int k = shorterBlocksData; k < maxDataBytes; k++)
			{
				for (int j = 0; j < dataBlockCount; j++)
				{
					int offset = j < longerBlocksStart ? k : k + 1;
					dataBlocks[j].b[offset] = codewords[rawOffset++];
				}
			}

			// Correct errors and join the data codewords
			int totalBytes = 0;
			for (int k = 0; k < dataBlocks.length; k++)
			{
				totalBytes += dataBlocks[k].a;
			}
			byte[] resultBytes = new byte[totalBytes];
			int bytesOffset = 0;
			for (int k = 0; k < dataBlocks.length; k++)
			{
				pM dataBlock = dataBlocks[k];
				byte[] blockBytes = dataBlock.b;
				int numDataCodewords = dataBlock.a;
				// Each block is corrected in place before its data bytes are copied out.
				decoder.a(blockBytes, numDataCodewords);
				for (int j = 0; j < numDataCodewords; j++)
				{
					resultBytes[bytesOffset++] = blockBytes[j];
				}
			}

			pj decoderResult = pW.a(resultBytes, version, ecLevel);
			String rawData = decoderResult.b;
			byte[] rawBytes = decoderResult.a;
			oM format = oM.a;
			scanResult = new oX(rawData, rawBytes, format);
			if (decoderResult.c != null)
				scanResult.a(oY.a, decoderResult.c);
			if (decoderResult.d != null)
				scanResult.a(oY.b, decoderResult.d.toString());
		}
		catch (oW e)
		{
			return null;
		}
		finally
		{
			pJ hints1 = fragment.decoderHints;
		}

		return scanResult;
	}

	@Override
	public final void onPreviewFrame(byte[] frame, Camera camera)
	{
		if (fragment.scanning)
		{
			Camera.Parameters parameters;
			try
			{
				parameters = camera.getParameters();
			}
			catch (RuntimeException e)
			{
				return;
			}
			Camera.Size size = parameters.getPreviewSize();
			oX scanResult = null;

			try
			{
				// Try the frame unmirrored first, and mirrored only when the tracker reports
				// mirroring.
				scanResult = decodeFrame(frame, size.width, size.height, false);
			}
			catch (Exception e)
			{
				return;
			}
			if (scanResult == null)
			{
				if (!CameraScanFragment.getOrientationTracker(fragment).isMirrored())
					return;

				try
				{
					scanResult = decodeFrame(frame, size.width, size.height, true);

					if (scanResult == null)
						return;
				}
				catch (Exception e)
				{
					return;
				}
			}
			if (scanResult.b == oM.a)
			{
				String link = scanResult.a;

				LinkParser linkParser;
				try
				{
					linkParser = LinkParser.parse(link);
				}
				catch (Throwable e)
				{
					// A link that fails to parse drops this frame, and scanning continues.
					return;
				}

				String tag = CameraScanFragment.TAG9;
				// A non-empty master returns link_to_master. Otherwise a valid link returns
				// secret, device and folder. Failing both, a matching prefix returns the raw link.
				if (linkParser.master != null && !linkParser.master.equals(""))
				{
					if (LinkParser.isValid(link))
					{
						// Cleared before finishing, so frames still queued are ignored.
						CameraScanFragment.setScanning(fragment, false);
						fragment.finishWithArgs(Activity.RESULT_OK, new FragmentArg[]{
								new FragmentArg("link_to_master", link)
						});
					}
				}
				else if (LinkParser.isValid(link))
				{
					CameraScanFragment.setScanning(fragment, false);
					fragment.secret = linkParser.secret;
					fragment.deviceName = linkParser.deviceName;
					fragment.finishWithArgs(Activity.RESULT_OK, new FragmentArg[]{
							new FragmentArg("secret", fragment.secret),
							new FragmentArg("device_name", fragment.deviceName),
							new FragmentArg("folder_name", linkParser.folderName)
					});
				}
				else if (link.startsWith("https://link.getsync.com/"))
				{
					CameraScanFragment.setScanning(fragment, false);
					fragment.finishWithArgs(Activity.RESULT_OK, new FragmentArg[]{
							new FragmentArg("link", link)
					});
				}
			}
		}
	}
}
