package com.elrolia.emoji.keyboard.utils;

import android.text.TextUtils;

/**
 * Composes Vietnamese letters from plain keystrokes. Tone keys (f s r x j z) mark a vowel in the
 * word being typed, and modifier keys (a d e o w) change a letter's shape. Each method builds a
 * new string and leaves the passed word unchanged.
 */
public class VietnameseInputEngine {

	private String TAG = getClass().getSimpleName();

	// Letters produced by the vowel and 'd' modifiers
	public int modifiedLetters[] = { 259, 417, 432, 226, 273, 234, 244, 258, 416, 431, 194, 272, 202, 212 };
	// a o u d e w A E O U D W
	public int markableLetters[] = { 97, 111, 117, 100, 101, 119, 65, 69, 79, 85, 68, 87 };

	// f s r x j z F S R X J Z
	public int toneKeys[] = { 102, 115, 114, 120, 106, 122, 70, 83, 82, 88, 74, 90 };

	/*
	 * Vowels in each tone form; entries at the same index belong to the same
	 * base vowel.
	 */
	int[] unmarkedVowels = { 97, 259, 226, 101, 234, 105, 111, 244, 417, 117, 432, 121, 65, 258, 194, 69, 202, 73, 79,
			212, 416, 85, 431, 89 };
	/**
	 * All six tone tables hold 24 entries in the same order, lowercase first. toneForKey indexes
	 * one table with a position found in another, so adding or moving an entry in one table needs
	 * the same change in all six.
	 */
	int[] graveVowels = { 224, 7857, 7847, 232, 7873, 236, 242, 7891, 7901, 249, 7915, 7923, 192, 7856, 7846, 200,
			7872, 204, 210, 7890, 7900, 217, 7914, 7922 };
	int[] acuteVowels = { 225, 7855, 7845, 233, 7871, 237, 243, 7889, 7899, 250, 7913, 253, 193, 7854, 7844, 201,
			7870, 205, 211, 7888, 7898, 218, 7912, 221 };
	int[] hookVowels = { 7843, 7859, 7849, 7867, 7875, 7881, 7887, 7893, 7903, 7911, 7917, 7927, 7842, 7858, 7848,
			7866, 7874, 7880, 7886, 7892, 7902, 7910, 7916, 7926 };
	int[] tildeVowels = { 227, 7861, 7851, 7869, 7877, 297, 245, 7895, 7905, 361, 7919, 7929, 195, 7860, 7850, 7868,
			7876, 296, 213, 7894, 7904, 360, 7918, 7928 };
	int[] dotBelowVowels = { 7841, 7863, 7853, 7865, 7879, 7883, 7885, 7897, 7907, 7909, 7921, 7925, 7840, 7862, 7852,
			7864, 7878, 7882, 7884, 7896, 7906, 7908, 7920, 7924 };

	/**
	 * Set only when composeChar starts from an empty word. It is static, so every instance shares
	 * it.
	 */
	public static int lastTypedChar;

	public boolean isMarkableLetter(int keyCode) {
		boolean markable = false;
		for (int letter : markableLetters) {
			if (letter == keyCode) {
				markable = true;
				break;
			}
		}

		return markable;
	}

	/**
	 * Whether the key is a tone key: f s r x j z
	 * 
	 * @param keyCode
	 * @return
	 */
	public boolean isToneKey(int keyCode) {
		boolean isToneKey = false;
		for (int key : toneKeys) {
			if (key == keyCode) {
				isToneKey = true;
				break;
			}
		}

		return isToneKey;
	}

	/**
	 * The tone goes on the second-to-last character if it takes one, else on the last, else on the
	 * nearest vowel further back. If that vowel already carries this tone, or no vowel is found,
	 * the key is appended as a plain letter.
	 */
	public CharSequence composeChar(CharSequence lastWord, int keyCode) {
		StringBuilder builder = new StringBuilder(lastWord);
		if (TextUtils.isEmpty(builder)) {
			VietnameseInputEngine.lastTypedChar = keyCode;
			builder.append((char) keyCode);

			return builder.toString();
		}

		// The position is clamped to 0 for words of one or two characters. Example: "hoa" + 's'
		// tones the 'o' (111 becomes 243), and "an" + 's' tones the 'a' at index 0.
		int lastCh = builder.charAt(builder.length() - 2 > 0 ? builder.length() - 2 : 0);

		// -2 means the vowel already has this tone. -3 means the character is in no table or the
		// key is not a tone key. Any other value is the replacement character.
		int newCh = toneForKey(lastCh, keyCode);
		switch (newCh) {
		// Repeating a tone key types the letter instead: a word ending in 225 plus 's' keeps 225
		// and appends 's'.
		case -2:
			// ignore this tone, cannot apply tone for this
			builder.append((char) keyCode);
			break;

		case -3:
			// try the last character
			int lastIndex = builder.length() - 1 > 0 ? builder.length() - 1 : 0;
			lastCh = builder.charAt(lastIndex);
			newCh = toneForKey(lastCh, keyCode);
			switch (newCh) {
			case -2:
				// ignore this tone, cannot apply tone for this
				builder.append((char) keyCode);
				break;
			case -3:
				// find past vowel for applying this tone
				for (int i = builder.length() - 3; i >= 0; --i) {
					lastCh = builder.charAt(i);
					newCh = toneForKey(lastCh, keyCode);
					if (newCh == -2) {
						// cannot apply tone for this
						builder.append((char) keyCode);
						return builder.toString();
					} else if (newCh != keyCode && newCh != -3) {
						builder.replace(i, i + 1, String.valueOf((char) newCh));
						return builder.toString();
					}
				}
				builder.append((char) keyCode);
				break;

			default:
				if (newCh != keyCode) {
					builder.replace(lastIndex, lastIndex + 1, String.valueOf((char) newCh));
				} else {
					builder.append((char) keyCode);
				}
			}

			break;

		default:
			if (newCh != keyCode) {
				// This is the same clamped position as lastCh above, because the length has not
				// changed in between.
				int index = builder.length() - 2 > 0 ? builder.length() - 2 : 0;
				builder.replace(index, index + 1, String.valueOf((char) newCh));
			} else {
				builder.append((char) keyCode);
			}
			break;
		}
		return builder.toString();
	}

	/**
	 * Upper and lowercase keys act the same, and the case of the result follows the vowel. 'z'
	 * gives the toneless form. Example: 97 with 's' gives 225, 225 with 's' gives -2, 225 with 'f'
	 * gives 224, and 225 with 'z' gives 97.
	 */
	public int toneForKey(int lastCh, int keyCode) {
		int index = findToneIndex(lastCh, keyCode);

		// no vowel found, or the key is not a tone key
		int toneCode = -3;

		if (index != -1) {
			if (keyCode == 122 || keyCode == 90) {
				toneCode = unmarkedVowels[index];

				if (lastCh == toneCode) {
					// this is the same tone as before.
					toneCode = -2; // ignore this tone
				}
			} else if (keyCode == 102 || keyCode == 70) {
				toneCode = graveVowels[index];

				if (lastCh == toneCode) {
					// this is the same tone as before.
					toneCode = -2; // ignore this tone
				}
			} else if (keyCode == 115 || keyCode == 83) {
				toneCode = acuteVowels[index];

				if (lastCh == toneCode) {
					// this is the same tone as before.
					toneCode = -2; // ignore this tone
				}
			} else if (keyCode == 114 || keyCode == 82) {
				toneCode = hookVowels[index];

				if (lastCh == toneCode) {
					// this is the same tone as before.
					toneCode = -2; // ignore this tone
				}
			} else if (keyCode == 120 || keyCode == 88) {
				toneCode = tildeVowels[index];

				if (lastCh == toneCode) {
					// this is the same tone as before.
					toneCode = -2; // ignore this tone
				}
			} else if (keyCode == 106 || keyCode == 74) {
				toneCode = dotBelowVowels[index];

				if (lastCh == toneCode) {
					// this is the same tone as before.
					toneCode = -2; // ignore this tone
				}
			}
		}

		return toneCode;
	}

	/**
	 * Find the vowel form for applying tone
	 * 
	 * @param lastCh Character to find tone in it
	 * @param keyCode Tone typed
	 * @return index in the tone arrays, or -1
	 */
	public int findToneIndex(int lastCh, int keyCode) {
		int index = indexInUnmarked(lastCh);
		// do/while(false) acts as a block that break leaves at the first table holding lastCh.
		do {
			if (index != -1) {
				if (keyCode == 122 && keyCode == 90) {
					// ignore
					break;
				} else {
					break;
				}
			}

			index = indexInGrave(lastCh);

			if (index != -1) {
				if (keyCode == 102 && keyCode == 70) {
					// ignore
					break;
				} else {
					break;
				}
			}

			index = indexInAcute(lastCh);

			if (index != -1) {
				if (keyCode == 115 && keyCode == 83) {
					// ignore
					break;
				} else {
					break;
				}
			}

			index = indexInHook(lastCh);
			if (index != -1) {
				if (keyCode == 114 && keyCode == 82) {
					// ignore
					break;
				} else {
					break;
				}
			}

			index = indexInTilde(lastCh);
			if (index != -1) {
				if (keyCode == 120 && keyCode == 88) {
					// ignore
					break;
				} else {
					break;
				}
			}

			index = indexInDotBelow(lastCh);
		} while (false);

		return index;
	}

	/**
	 * Each indexIn* helper returns the first position of lastCh in its table, or -1.
	 */
	private int indexInUnmarked(int lastCh) {
		int index = -1;
		for (int i = 0; i < unmarkedVowels.length; ++i) {
			if (unmarkedVowels[i] == lastCh) {
				index = i;
				break;
			}
		}

		return index;
	}

	private int indexInGrave(int lastCh) {
		int index = -1;
		for (int i = 0; i < graveVowels.length; ++i) {
			if (graveVowels[i] == lastCh) {
				index = i;
				break;
			}
		}

		return index;
	}

	private int indexInAcute(int lastCh) {
		int index = -1;
		for (int i = 0; i < acuteVowels.length; ++i) {
			if (acuteVowels[i] == lastCh) {
				index = i;
				break;
			}
		}

		return index;
	}

	private int indexInHook(int lastCh) {
		int index = -1;
		for (int i = 0; i < hookVowels.length; ++i) {
			if (hookVowels[i] == lastCh) {
				index = i;
				break;
			}
		}

		return index;
	}

	private int indexInTilde(int lastCh) {
		int index = -1;
		for (int i = 0; i < tildeVowels.length; ++i) {
			if (tildeVowels[i] == lastCh) {
				index = i;
				break;
			}
		}

		return index;
	}

	private int indexInDotBelow(int lastCh) {
		int index = -1;
		for (int i = 0; i < dotBelowVowels.length; ++i) {
			if (dotBelowVowels[i] == lastCh) {
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * The key changes the character nearest the end of the word that has a variant for it. If none
	 * has one, or the word is empty, the key is appended. Example: "an" + 'a' skips 'n' and turns
	 * 97 into 226.
	 */
	public CharSequence applyVowelModifier(CharSequence lastWord, int keyCode) {
		StringBuilder builder = new StringBuilder(lastWord);
		if (TextUtils.isEmpty(builder)) {
			builder.append((char) keyCode);

			return builder.toString();
		}

		for (int i = builder.length() - 1; i >= 0; --i) {
			int ch = builder.charAt(i);
			int modifiedCh = getModifiedVowel(ch, keyCode);

			// 0 means no variant; no result code is 0.
			if (modifiedCh != 0) {
				builder.replace(i, i + 1, String.valueOf((char) modifiedCh));
				return builder.toString();
			}
		}

		// no character can be modified, append the key
		builder.append((char) keyCode);
		return builder.toString();
	}

	public int getModifiedVowel(int ch, int keyCode) {
		// watch only those keys: d, a, o, e, w
		int modifiedCh = getVowelVariant(keyCode, ch);
		return modifiedCh;
	}

	/**
	 * Get variant form of a vowel
	 * 
	 * @param key
	 * @param vowel
	 * @return
	 */
	private int getVowelVariant(int key, int vowel) {
		// Returns 0 for keys other than a d e o w and for characters with no variant.
		int vow = 0;
		switch (key) {
		case 97:
		case 65:
			vow = applyBreveOrCircumflexToA(vowel);
			break;

		case 100:
		case 68:
			// Only plain 'd' and 'D' change. 273 and 272 have no variant, so another 'd' keeps
			// scanning back or is appended.
			if (vowel == 'd') {
				vow = 273;
			} else if (vowel == 'D') {
				vow = 272;
			}
			break;

		case 101:
		case 69:
			vow = applyCircumflexToE(vowel);
			break;

		case 111:
		case 79:
			vow = applyHornToO(vowel);
			break;

		case 119:
		case 87:
			vow = applyBreveOrHorn(vowel);
			break;
		}

		return vow;
	}

	/**
	 * Apply breve to 'a' or horn to 'o' and 'u', with their variants
	 * 
	 * @param vowel The vowel
	 * @return Variant form
	 */
	private int applyBreveOrHorn(int vowel) {
		int res = 0;
		switch (vowel) {
		case 'a':
		case 226:
			res = 259;
			break;

		case 'A':
		case 194:
			res = 258;
			break;

		case 224:
		case 7847:
			res = 7857;
			break;

		case 192:
		case 7846:
			res = 7856;
			break;

		case 225:
		case 7845:
			res = 7855;
			break;

		case 193:
		case 7844:
			res = 7854;
			break;

		case 7843:
		case 7849:
			res = 7859;
			break;

		case 7842:
		case 7848:
			res = 7858;
			break;

		case 227:
		case 7851:
			res = 7861;
			break;

		case 195:
		case 7850:
			res = 7860;
			break;

		case 7841:
		case 7853:
			res = 7863;
			break;

		case 7840:
		case 7852:
			res = 7862;
			break;

		case 'o':
		case 244:
			res = 417;
			break;

		case 'O':
		case 212:
			res = 416;
			break;

		case 242:
		case 7891:
			res = 7901;
			break;

		case 210:
		case 7890:
			res = 7900;
			break;

		case 243:
		case 7889:
			res = 7899;
			break;

		case 211:
		case 7888:
			res = 7898;
			break;

		case 7887:
		case 7893:
			res = 7903;
			break;

		case 7886:
		case 7892:
			res = 7902;
			break;

		case 245:
		case 7895:
			res = 7905;
			break;

		case 213:
		case 7894:
			res = 7904;
			break;

		case 7885:
		case 7897:
			res = 7907;
			break;

		case 7884:
		case 7896:
			res = 7906;
			break;

		case 'u':
			res = 432;
			break;

		case 'U':
			res = 431;
			break;

		case 249:
			res = 7915;
			break;

		case 217:
			res = 7914;
			break;

		case 250:
			res = 7913;
			break;

		case 218:
			res = 7912;
			break;

		case 7911:
			res = 7917;
			break;

		case 7910:
			res = 7916;
			break;

		case 361:
			res = 7919;
			break;

		case 360:
			res = 7918;
			break;

		case 7909:
			res = 7921;
			break;

		case 7908:
			res = 7920;
			break;
		}

		return res;
	}

	/**
	 * Apply circumflex to 'o' or its variant
	 * 
	 * @param vowel 'o' or its variant
	 * @return Its variant form
	 */
	private int applyHornToO(int vowel) {
		int res = 0;
		switch (vowel) {
		case 'o':
		case 417:
			res = 244;
			break;

		case 'O':
		case 416:
			res = 212;
			break;

		case 242:
		case 7901:
			res = 7891;
			break;

		case 210:
		case 7900:
			res = 7890;
			break;

		case 243:
		case 7899:
			res = 7889;
			break;

		case 211:
		case 7898:
			res = 7888;
			break;

		case 7887:
		case 7903:
			res = 7893;
			break;

		case 7886:
		case 7902:
			res = 7892;
			break;

		case 245:
		case 7905:
			res = 7895;
			break;

		case 213:
		case 7904:
			res = 7894;
			break;

		case 7885:
		case 7907:
			res = 7897;
			break;

		case 7884:
		case 7906:
			res = 7896;
			break;
		}

		return res;
	}

	/**
	 * Apply hat to some 'e' or its variant
	 * 
	 * @param vowel 'e' or its variant
	 * @return Its variant form
	 */
	private int applyCircumflexToE(int vowel) {
		int res = 0;
		if (vowel == 'e') {
			res = 234;
		}

		else if (vowel == 232) {
			res = 7873;
		}

		else if (vowel == 233) {
			res = 7871;
		}

		else if (vowel == 7867) {
			res = 7875;
		}

		else if (vowel == 7869) {
			res = 7877;
		}

		else if (vowel == 7865) {
			res = 7879;
		}

		else if (vowel == 'E') {
			res = 202;
		}

		else if (vowel == 200) {
			res = 7872;
		}

		else if (vowel == 201) {
			res = 7870;
		}

		else if (vowel == 7866) {
			res = 7874;
		}

		else if (vowel == 7868) {
			res = 7876;
		}

		else if (vowel == 7864) {
			res = 7878;
		}

		return res;
	}

	/**
	 * Apply hat to some 'a' or its variant
	 * 
	 * @param vowel Some 'a' or its variant
	 * @return The variant of the provided vowel
	 */
	private int applyBreveOrCircumflexToA(int vowel) {
		int resId = 0;

		if (vowel == 'a' || vowel == 259) {
			return 226;
		} else if (vowel == 'A' || vowel == 258) {
			return 194;
		} else if (vowel == 224 || vowel == 7857) {
			return 7847;
		} else if (vowel == 192 || vowel == 7856) {
			return 7846;
		} else if (vowel == 225 || vowel == 7855) {
			return 7845;
		} else if (vowel == 193 || vowel == 7854) {
			return 7844;
		} else if (vowel == 7843 || vowel == 7859) {
			return 7849;
		} else if (vowel == 7842 || vowel == 7858) {
			return 7848;
		} else if (vowel == 227 || vowel == 7861) {
			return 7851;
		} else if (vowel == 195 || vowel == 7860) {
			return 7850;
		} else if (vowel == 7841 || vowel == 7863) {
			return 7853;
		} else if (vowel == 7840 || vowel == 7862) {
			return 7852;
		}

		return resId;
	}
}
