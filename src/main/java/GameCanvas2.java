/*
 * Shows a timed splash image on a J2ME canvas, then hands control to the game, and holds back
 * time, resource and display access until the splash has finished. At construction the canvas
 * decrypts a built-in byte table with RC4, keyed by a SHA-1 digest, and checks a SHA-1 digest
 * stored inside the decrypted bytes. It then splits the result into twenty numeric strings and an
 * image. A thread started by start2 repaints for 2048 ms of shown time, each paint decoding the
 * next of those strings, then raises activationLevel and calls restartGame and continueGame on the
 * owning MIDlet. The static helpers currentTime, openResource and getActiveDisplayable return 0 or
 * null until that activation, and the verify methods compare hashes of decoded strings with stored
 * values offset by the elapsed splash time.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that paints the splash and, as a Runnable, drives its own timing thread. Much of its
 * state is static, so the MIDlet, the strings, elapsedMs and activationLevel are shared by every
 * instance and read by the static helpers.
 */
public class GameCanvas2 extends Canvas implements Runnable
{
    /**
     * Number of encodedStrings entries that paint decodes, one per call; it equals the array
     * length of 20, so every entry gets decoded once.
     */
    private static final int DRAW_COUNT = 20;

    /**
     * Index of the next encodedStrings entry paint will decode; it climbs from 0 to DRAW_COUNT and
     * then stays there.
     */
    private int decodedCount = 0;

    /**
     * Length of one splash frame in milliseconds; run sleeps out whatever part of it the paint did
     * not use.
     */
    private int frameMs = 64;

    /**
     * Shown time the splash lasts; with 64 ms frames the loop in run ends after 2048 / 64 = 32
     * shown frames.
     */
    private long durationMs = 2048;

    /**
     * Shown splash time summed by run in steps of frameMs. It is static and reset by the
     * constructor, and the verify methods subtract it from each hash, so after a full splash they
     * subtract 2048.
     */
    private static long elapsedMs = 0;

    /**
     * Owning MIDlet, stored by the constructor; used to reach the Display, for notifyDestroyed
     * when loading fails and, cast to App, by runMain.
     */
    private static MIDlet midlet;

    /**
     * Splash image built from the payload by loadAssets; it stays null if loading failed, and
     * paint then draws only the black background.
     */
    private Image image;

    /**
     * Twenty strings: loadAssets fills each with the decimal form of a 32-bit word from the
     * payload, and paint then replaces each, once, with its decodeString result.
     */
    private static String[] encodedStrings;

    /**
     * Holds the packed 1148-byte table from the static block, is replaced by the unpacked payload
     * in loadAssets, and is set to null once the image is made or loading fails.
     */
    private static byte[] data;

    /**
     * Byte length of the key that loadPayload builds from two 8-byte halves.
     */
    private static final int KEY_SIZE = 16;

    /**
     * Bytes at the start of the packed table that are not encrypted: one tag byte and seven bytes
     * mixed into the RC4 key. The same count is the size of the size and flag words at the start
     * of the decrypted text.
     */
    private static final int HEADER_SIZE = 8;

    /**
     * SHA-1 digest length; the last this many decrypted bytes must equal the digest computed over
     * the header and the rest of the decrypted text.
     */
    private static final int HASH_SIZE = 20;

    /**
     * Value the first packed byte must have; unpackPayload rejects any other, and data[0] in the
     * static block is 2.
     */
    private byte headerTag = 2;

    /**
     * RC4 permutation of the 256 byte values, filled by rc4KeySchedule and stirred further by
     * every rc4Crypt call.
     */
    private final byte[] buffer = new byte[256];

    /**
     * RC4 index i, kept between rc4Crypt calls so the keystream continues where it stopped.
     */
    private int cipherI;

    /**
     * RC4 index j, saved and restored along with cipherI.
     */
    private int cipherJ;

    /**
     * hashWord0 to hashWord4 are the five 32-bit SHA-1 chaining words: sha1Reset sets them,
     * sha1ProcessBlock adds each block's result, and sha1Finish writes them out big-endian.
     */
    private int hashWord0;

    private int hashWord1;

    private int hashWord2;

    private int hashWord3;

    private int hashWord4;

    /**
     * Count of message bits already run through sha1ProcessBlock, 512 per 64-byte block;
     * sha1Finish adds the buffered bytes to it for the length field.
     */
    private long byteCount;

    /**
     * Bytes waiting in blockBuffer for a full 64-byte block; always 0 to 63 between calls.
     */
    private int bufferedBytes;

    /**
     * 64-byte holding area for a partial SHA-1 block. sha1Reset allocates it and sha1Finish sets
     * it to null, so sha1Update needs a reset before it.
     */
    private byte[] blockBuffer;

    /**
     * Eighty-word SHA-1 message schedule reused by each sha1ProcessBlock call; like blockBuffer it
     * exists only from sha1Reset until sha1Finish.
     */
    private int[] scriptOffsets;

    /**
     * Zero until run calls activate after the splash; currentTime, openResource,
     * getActiveDisplayable and paint branch on whether it has reached 1.
     */
    private static int activationLevel = 0;

    /**
     * Value verifyString0 compares with the hash of decoded entry 0 minus elapsedMs.
     */
    private static int checkValue0 = -640160222;

    /**
     * Same role for entry 3 in verifyString3; it is declared long, but like the other two it is
     * compared in long arithmetic anyway, because elapsedMs is a long.
     */
    private static long checkValue3 = -2053714048;

    /**
     * Same role for entry 12 in verifyString12.
     */
    private static int checkValue12 = -1592086871;

    static {

        // One slot per decoded string. paint and the verify methods index it directly, so its
        // length must stay equal to DRAW_COUNT and to the 20 words loadAssets reads.
        encodedStrings = new String[20];

        // Packed table: byte 0 is the tag and bytes 1 to 7 are mixed into the key. The remaining
        // 1140 bytes are RC4 ciphertext holding the size and flag words, the payload and a 20-byte
        // SHA-1 digest.
        data = new byte[1148];

        // Byte 0 must equal headerTag for unpackPayload to accept the table; changing any byte
        // here would in practice make the digest check in unpackPayload fail.
        data[0] = (byte) 2;
        data[1] = (byte) 15;
        data[2] = (byte) -47;
        data[3] = (byte) 7;
        data[4] = (byte) 6;
        data[5] = (byte) -67;
        data[6] = (byte) 92;
        data[7] = (byte) -24;
        data[8] = (byte) -4;
        data[9] = (byte) 23;
        data[10] = (byte) 78;
        data[11] = (byte) -110;
        data[12] = (byte) 91;
        data[13] = (byte) -128;
        data[14] = (byte) -56;
        data[15] = (byte) -127;
        data[16] = (byte) -71;
        data[17] = (byte) 97;
        data[18] = (byte) -100;
        data[19] = (byte) -61;
        data[20] = (byte) -128;
        data[21] = (byte) 68;
        data[22] = (byte) -65;
        data[23] = (byte) -2;
        data[24] = (byte) -2;
        data[25] = (byte) -44;
        data[26] = (byte) 25;
        data[27] = (byte) 82;
        data[28] = (byte) -116;
        data[29] = (byte) -74;
        data[30] = (byte) -119;
        data[31] = (byte) -7;
        data[32] = (byte) -97;
        data[33] = (byte) -31;
        data[34] = (byte) -17;
        data[35] = (byte) -72;
        data[36] = (byte) -23;
        data[37] = (byte) -30;
        data[38] = (byte) 0;
        data[39] = (byte) 27;
        data[40] = (byte) 40;
        data[41] = (byte) -97;
        data[42] = (byte) -60;
        data[43] = (byte) 4;
        data[44] = (byte) -68;
        data[45] = (byte) -70;
        data[46] = (byte) -56;
        data[47] = (byte) -122;
        data[48] = (byte) 111;
        data[49] = (byte) 104;
        data[50] = (byte) 53;
        data[51] = (byte) 64;
        data[52] = (byte) -128;
        data[53] = (byte) 54;
        data[54] = (byte) -84;
        data[55] = (byte) -35;
        data[56] = (byte) -7;
        data[57] = (byte) -20;
        data[58] = (byte) 77;
        data[59] = (byte) -23;
        data[60] = (byte) 67;
        data[61] = (byte) 78;
        data[62] = (byte) -48;
        data[63] = (byte) 9;
        data[64] = (byte) 114;
        data[65] = (byte) 60;
        data[66] = (byte) -48;
        data[67] = (byte) 13;
        data[68] = (byte) -13;
        data[69] = (byte) 110;
        data[70] = (byte) -123;
        data[71] = (byte) -108;
        data[72] = (byte) -71;
        data[73] = (byte) -20;
        data[74] = (byte) -15;
        data[75] = (byte) 75;
        data[76] = (byte) -30;
        data[77] = (byte) -28;
        data[78] = (byte) 83;
        data[79] = (byte) 28;
        data[80] = (byte) -41;
        data[81] = (byte) 83;
        data[82] = (byte) -106;
        data[83] = (byte) -109;
        data[84] = (byte) -104;
        data[85] = (byte) -74;
        data[86] = (byte) -22;
        data[87] = (byte) 87;
        data[88] = (byte) -20;
        data[89] = (byte) 23;
        data[90] = (byte) 91;
        data[91] = (byte) 61;
        data[92] = (byte) -69;
        data[93] = (byte) -116;
        data[94] = (byte) 105;
        data[95] = (byte) -19;
        data[96] = (byte) -12;
        data[97] = (byte) -27;
        data[98] = (byte) 116;
        data[99] = (byte) -64;
        data[100] = (byte) 31;
        data[101] = (byte) -97;
        data[102] = (byte) 55;
        data[103] = (byte) -123;
        data[104] = (byte) 12;
        data[105] = (byte) -53;
        data[106] = (byte) -125;
        data[107] = (byte) 94;
        data[108] = (byte) 56;
        data[109] = (byte) 47;
        data[110] = (byte) -58;
        data[111] = (byte) 41;
        data[112] = (byte) -128;
        data[113] = (byte) -34;
        data[114] = (byte) 12;
        data[115] = (byte) -51;
        data[116] = (byte) 32;
        data[117] = (byte) -48;
        data[118] = (byte) 54;
        data[119] = (byte) -96;
        data[120] = (byte) -49;
        data[121] = (byte) 125;
        data[122] = (byte) -63;
        data[123] = (byte) 114;
        data[124] = (byte) -58;
        data[125] = (byte) -73;
        data[126] = (byte) 57;
        data[127] = (byte) 20;
        data[128] = (byte) 35;
        data[129] = (byte) -10;
        data[130] = (byte) -8;
        data[131] = (byte) -4;
        data[132] = (byte) 34;
        data[133] = (byte) -2;
        data[134] = (byte) 51;
        data[135] = (byte) 30;
        data[136] = (byte) -92;
        data[137] = (byte) -28;
        data[138] = (byte) -31;
        data[139] = (byte) -120;
        data[140] = (byte) 113;
        data[141] = (byte) 104;
        data[142] = (byte) -20;
        data[143] = (byte) 52;
        data[144] = (byte) -44;
        data[145] = (byte) -2;
        data[146] = (byte) -69;
        data[147] = (byte) -86;
        data[148] = (byte) -53;
        data[149] = (byte) -25;
        data[150] = (byte) 32;
        data[151] = (byte) -118;
        data[152] = (byte) -12;
        data[153] = (byte) 116;
        data[154] = (byte) 63;
        data[155] = (byte) 124;
        data[156] = (byte) 65;
        data[157] = (byte) 35;
        data[158] = (byte) 91;
        data[159] = (byte) -117;
        data[160] = (byte) -112;
        data[161] = (byte) 120;
        data[162] = (byte) -32;
        data[163] = (byte) 33;
        data[164] = (byte) 23;
        data[165] = (byte) 107;
        data[166] = (byte) 10;
        data[167] = (byte) -116;
        data[168] = (byte) 49;
        data[169] = (byte) 76;
        data[170] = (byte) 114;
        data[171] = (byte) -13;
        data[172] = (byte) -118;
        data[173] = (byte) 39;
        data[174] = (byte) -77;
        data[175] = (byte) -3;
        data[176] = (byte) 111;
        data[177] = (byte) 54;
        data[178] = (byte) -74;
        data[179] = (byte) -35;
        data[180] = (byte) 104;
        data[181] = (byte) -28;
        data[182] = (byte) -111;
        data[183] = (byte) 37;
        data[184] = (byte) 49;
        data[185] = (byte) 77;
        data[186] = (byte) 6;
        data[187] = (byte) 43;
        data[188] = (byte) 63;
        data[189] = (byte) 5;
        data[190] = (byte) 73;
        data[191] = (byte) 101;
        data[192] = (byte) -86;
        data[193] = (byte) -48;
        data[194] = (byte) 11;
        data[195] = (byte) 11;
        data[196] = (byte) 29;
        data[197] = (byte) -85;
        data[198] = (byte) 84;
        data[199] = (byte) -128;
        data[200] = (byte) -87;
        data[201] = (byte) 48;
        data[202] = (byte) -46;
        data[203] = (byte) -74;
        data[204] = (byte) 92;
        data[205] = (byte) -58;
        data[206] = (byte) 66;
        data[207] = (byte) 37;
        data[208] = (byte) -53;
        data[209] = (byte) 39;
        data[210] = (byte) -65;
        data[211] = (byte) -108;
        data[212] = (byte) 58;
        data[213] = (byte) -22;
        data[214] = (byte) -109;
        data[215] = (byte) -127;
        data[216] = (byte) -109;
        data[217] = (byte) -122;
        data[218] = (byte) 126;
        data[219] = (byte) -103;
        data[220] = (byte) 104;
        data[221] = (byte) -6;
        data[222] = (byte) 92;
        data[223] = (byte) 14;
        data[224] = (byte) -56;
        data[225] = (byte) 116;
        data[226] = (byte) -51;
        data[227] = (byte) -18;
        data[228] = (byte) -6;
        data[229] = (byte) 73;
        data[230] = (byte) -85;
        data[231] = (byte) 0;
        data[232] = (byte) -15;
        data[233] = (byte) 24;
        data[234] = (byte) -68;
        data[235] = (byte) -84;
        data[236] = (byte) -71;
        data[237] = (byte) 51;
        data[238] = (byte) -75;
        data[239] = (byte) 102;
        data[240] = (byte) -119;
        data[241] = (byte) 92;
        data[242] = (byte) -10;
        data[243] = (byte) -106;
        data[244] = (byte) -106;
        data[245] = (byte) -125;
        data[246] = (byte) -44;
        data[247] = (byte) -45;
        data[248] = (byte) -114;
        data[249] = (byte) -12;
        data[250] = (byte) -16;
        data[251] = (byte) -85;
        data[252] = (byte) -79;
        data[253] = (byte) -30;
        data[254] = (byte) 88;
        data[255] = (byte) -4;
        data[256] = (byte) -128;
        data[257] = (byte) -12;
        data[258] = (byte) -59;
        data[259] = (byte) 96;
        data[260] = (byte) -92;
        data[261] = (byte) -89;
        data[262] = (byte) -96;
        data[263] = (byte) -12;
        data[264] = (byte) -114;
        data[265] = (byte) 70;
        data[266] = (byte) -14;
        data[267] = (byte) 95;
        data[268] = (byte) -103;
        data[269] = (byte) 81;
        data[270] = (byte) -38;
        data[271] = (byte) 81;
        data[272] = (byte) 103;
        data[273] = (byte) 38;
        data[274] = (byte) -127;
        data[275] = (byte) -21;
        data[276] = (byte) -56;
        data[277] = (byte) 95;
        data[278] = (byte) 90;
        data[279] = (byte) -57;
        data[280] = (byte) -118;
        data[281] = (byte) 10;
        data[282] = (byte) -15;
        data[283] = (byte) 46;
        data[284] = (byte) -128;
        data[285] = (byte) 20;
        data[286] = (byte) 20;
        data[287] = (byte) 75;
        data[288] = (byte) -117;
        data[289] = (byte) -122;
        data[290] = (byte) 56;
        data[291] = (byte) -98;
        data[292] = (byte) 63;
        data[293] = (byte) 108;
        data[294] = (byte) 44;
        data[295] = (byte) 13;
        data[296] = (byte) 13;
        data[297] = (byte) -117;
        data[298] = (byte) -30;
        data[299] = (byte) 19;
        data[300] = (byte) 105;
        data[301] = (byte) -116;
        data[302] = (byte) 97;
        data[303] = (byte) 25;
        data[304] = (byte) -50;
        data[305] = (byte) -25;
        data[306] = (byte) 79;
        data[307] = (byte) -113;
        data[308] = (byte) -38;
        data[309] = (byte) 85;
        data[310] = (byte) 120;
        data[311] = (byte) -15;
        data[312] = (byte) -58;
        data[313] = (byte) -85;
        data[314] = (byte) -114;
        data[315] = (byte) -74;
        data[316] = (byte) 116;
        data[317] = (byte) 19;
        data[318] = (byte) -44;
        data[319] = (byte) -127;
        data[320] = (byte) -32;
        data[321] = (byte) -80;
        data[322] = (byte) 63;
        data[323] = (byte) 32;
        data[324] = (byte) -37;
        data[325] = (byte) 15;
        data[326] = (byte) -86;
        data[327] = (byte) -7;
        data[328] = (byte) 22;
        data[329] = (byte) -23;
        data[330] = (byte) 62;
        data[331] = (byte) -29;
        data[332] = (byte) -111;
        data[333] = (byte) -27;
        data[334] = (byte) -76;
        data[335] = (byte) 77;
        data[336] = (byte) 24;
        data[337] = (byte) -13;
        data[338] = (byte) 37;
        data[339] = (byte) -108;
        data[340] = (byte) -17;
        data[341] = (byte) -41;
        data[342] = (byte) -31;
        data[343] = (byte) 29;
        data[344] = (byte) -126;
        data[345] = (byte) -63;
        data[346] = (byte) 42;
        data[347] = (byte) -109;
        data[348] = (byte) -66;
        data[349] = (byte) 127;
        data[350] = (byte) -48;
        data[351] = (byte) 45;
        data[352] = (byte) -126;
        data[353] = (byte) -108;
        data[354] = (byte) 123;
        data[355] = (byte) -8;
        data[356] = (byte) -117;
        data[357] = (byte) -98;
        data[358] = (byte) -25;
        data[359] = (byte) 43;
        data[360] = (byte) -12;
        data[361] = (byte) -16;
        data[362] = (byte) 19;
        data[363] = (byte) -46;
        data[364] = (byte) -34;
        data[365] = (byte) 69;
        data[366] = (byte) 97;
        data[367] = (byte) 73;
        data[368] = (byte) -36;
        data[369] = (byte) -72;
        data[370] = (byte) 18;
        data[371] = (byte) 14;
        data[372] = (byte) 48;
        data[373] = (byte) -21;
        data[374] = (byte) 29;
        data[375] = (byte) -56;
        data[376] = (byte) -12;
        data[377] = (byte) 53;
        data[378] = (byte) -53;
        data[379] = (byte) 93;
        data[380] = (byte) 77;
        data[381] = (byte) -24;
        data[382] = (byte) 22;
        data[383] = (byte) -94;
        data[384] = (byte) -56;
        data[385] = (byte) -65;
        data[386] = (byte) 48;
        data[387] = (byte) -2;
        data[388] = (byte) 22;
        data[389] = (byte) -4;
        data[390] = (byte) 101;
        data[391] = (byte) 18;
        data[392] = (byte) -83;
        data[393] = (byte) 104;
        data[394] = (byte) -90;
        data[395] = (byte) 117;
        data[396] = (byte) -62;
        data[397] = (byte) 93;
        data[398] = (byte) 73;
        data[399] = (byte) -122;
        data[400] = (byte) -94;
        data[401] = (byte) 91;
        data[402] = (byte) 55;
        data[403] = (byte) 52;
        data[404] = (byte) 33;
        data[405] = (byte) -91;
        data[406] = (byte) -103;
        data[407] = (byte) -31;
        data[408] = (byte) -8;
        data[409] = (byte) -32;
        data[410] = (byte) 31;
        data[411] = (byte) 122;
        data[412] = (byte) -84;
        data[413] = (byte) -105;
        data[414] = (byte) -58;
        data[415] = (byte) -10;
        data[416] = (byte) -37;
        data[417] = (byte) 30;
        data[418] = (byte) 49;
        data[419] = (byte) 104;
        data[420] = (byte) 49;
        data[421] = (byte) 52;
        data[422] = (byte) -21;
        data[423] = (byte) -74;
        data[424] = (byte) 108;
        data[425] = (byte) 32;
        data[426] = (byte) -83;
        data[427] = (byte) -55;
        data[428] = (byte) 82;
        data[429] = (byte) 94;
        data[430] = (byte) -54;
        data[431] = (byte) -19;
        data[432] = (byte) 101;
        data[433] = (byte) 73;
        data[434] = (byte) -76;
        data[435] = (byte) -118;
        data[436] = (byte) -34;
        data[437] = (byte) 0;
        data[438] = (byte) 11;
        data[439] = (byte) 6;
        data[440] = (byte) 69;
        data[441] = (byte) -54;
        data[442] = (byte) -24;
        data[443] = (byte) -111;
        data[444] = (byte) 32;
        data[445] = (byte) -87;
        data[446] = (byte) -44;
        data[447] = (byte) 110;
        data[448] = (byte) -111;
        data[449] = (byte) -69;
        data[450] = (byte) -108;
        data[451] = (byte) -1;
        data[452] = (byte) -51;
        data[453] = (byte) 124;
        data[454] = (byte) -126;
        data[455] = (byte) -47;
        data[456] = (byte) 1;
        data[457] = (byte) -52;
        data[458] = (byte) 86;
        data[459] = (byte) -80;
        data[460] = (byte) -77;
        data[461] = (byte) -59;
        data[462] = (byte) 79;
        data[463] = (byte) -57;
        data[464] = (byte) -77;
        data[465] = (byte) -116;
        data[466] = (byte) 110;
        data[467] = (byte) 5;
        data[468] = (byte) 43;
        data[469] = (byte) 64;
        data[470] = (byte) -32;
        data[471] = (byte) 4;
        data[472] = (byte) -117;
        data[473] = (byte) -118;
        data[474] = (byte) -70;
        data[475] = (byte) 86;
        data[476] = (byte) 70;
        data[477] = (byte) 119;
        data[478] = (byte) -117;
        data[479] = (byte) 82;
        data[480] = (byte) 84;
        data[481] = (byte) 59;
        data[482] = (byte) 45;
        data[483] = (byte) 94;
        data[484] = (byte) 69;
        data[485] = (byte) 8;
        data[486] = (byte) -76;
        data[487] = (byte) -90;
        data[488] = (byte) -65;
        data[489] = (byte) 75;
        data[490] = (byte) 29;
        data[491] = (byte) -40;
        data[492] = (byte) -40;
        data[493] = (byte) -75;
        data[494] = (byte) 55;
        data[495] = (byte) 108;
        data[496] = (byte) 109;
        data[497] = (byte) -106;
        data[498] = (byte) 94;
        data[499] = (byte) -71;
        data[500] = (byte) 35;
        data[501] = (byte) 91;
        data[502] = (byte) 85;
        data[503] = (byte) -78;
        data[504] = (byte) 87;
        data[505] = (byte) 39;
        data[506] = (byte) -79;
        data[507] = (byte) 118;
        data[508] = (byte) -33;
        data[509] = (byte) 34;
        data[510] = (byte) -105;
        data[511] = (byte) -46;
        data[512] = (byte) -111;
        data[513] = (byte) 53;
        data[514] = (byte) -39;
        data[515] = (byte) -118;
        data[516] = (byte) 105;
        data[517] = (byte) 32;
        data[518] = (byte) 7;
        data[519] = (byte) 42;
        data[520] = (byte) -19;
        data[521] = (byte) 111;
        data[522] = (byte) -39;
        data[523] = (byte) 95;
        data[524] = (byte) -70;
        data[525] = (byte) -6;
        data[526] = (byte) -79;
        data[527] = (byte) 26;
        data[528] = (byte) 97;
        data[529] = (byte) -93;
        data[530] = (byte) -26;
        data[531] = (byte) -101;
        data[532] = (byte) 115;
        data[533] = (byte) 36;
        data[534] = (byte) -4;
        data[535] = (byte) -36;
        data[536] = (byte) 45;
        data[537] = (byte) 123;
        data[538] = (byte) 17;
        data[539] = (byte) 81;
        data[540] = (byte) -55;
        data[541] = (byte) 5;
        data[542] = (byte) -4;
        data[543] = (byte) -40;
        data[544] = (byte) -48;
        data[545] = (byte) 35;
        data[546] = (byte) 85;
        data[547] = (byte) 104;
        data[548] = (byte) 104;
        data[549] = (byte) -16;
        data[550] = (byte) 98;
        data[551] = (byte) 9;
        data[552] = (byte) -110;
        data[553] = (byte) -98;
        data[554] = (byte) 99;
        data[555] = (byte) -113;
        data[556] = (byte) -90;
        data[557] = (byte) -16;
        data[558] = (byte) -104;
        data[559] = (byte) 43;
        data[560] = (byte) 72;
        data[561] = (byte) 39;
        data[562] = (byte) 114;
        data[563] = (byte) -88;
        data[564] = (byte) -49;
        data[565] = (byte) 6;
        data[566] = (byte) 90;
        data[567] = (byte) 28;
        data[568] = (byte) 17;
        data[569] = (byte) -12;
        data[570] = (byte) 116;
        data[571] = (byte) 81;
        data[572] = (byte) -47;
        data[573] = (byte) -108;
        data[574] = (byte) 15;
        data[575] = (byte) -28;
        data[576] = (byte) 108;
        data[577] = (byte) -116;
        data[578] = (byte) 36;
        data[579] = (byte) 84;
        data[580] = (byte) 16;
        data[581] = (byte) 53;
        data[582] = (byte) -112;
        data[583] = (byte) 41;
        data[584] = (byte) -127;
        data[585] = (byte) -111;
        data[586] = (byte) 42;
        data[587] = (byte) -51;
        data[588] = (byte) -62;
        data[589] = (byte) -87;
        data[590] = (byte) 20;
        data[591] = (byte) -68;
        data[592] = (byte) -52;
        data[593] = (byte) 26;
        data[594] = (byte) 109;
        data[595] = (byte) 78;
        data[596] = (byte) 11;
        data[597] = (byte) 76;
        data[598] = (byte) 82;
        data[599] = (byte) -80;
        data[600] = (byte) -42;
        data[601] = (byte) 94;
        data[602] = (byte) -15;
        data[603] = (byte) 11;
        data[604] = (byte) -108;
        data[605] = (byte) -8;
        data[606] = (byte) -90;
        data[607] = (byte) 90;
        data[608] = (byte) -78;
        data[609] = (byte) -101;
        data[610] = (byte) 119;
        data[611] = (byte) -60;
        data[612] = (byte) -37;
        data[613] = (byte) 4;
        data[614] = (byte) -21;
        data[615] = (byte) -109;
        data[616] = (byte) 73;
        data[617] = (byte) 25;
        data[618] = (byte) 116;
        data[619] = (byte) 115;
        data[620] = (byte) -120;
        data[621] = (byte) -54;
        data[622] = (byte) -104;
        data[623] = (byte) 67;
        data[624] = (byte) -34;
        data[625] = (byte) -73;
        data[626] = (byte) 124;
        data[627] = (byte) -108;
        data[628] = (byte) 68;
        data[629] = (byte) 48;
        data[630] = (byte) 43;
        data[631] = (byte) -96;
        data[632] = (byte) -104;
        data[633] = (byte) -4;
        data[634] = (byte) 127;
        data[635] = (byte) -23;
        data[636] = (byte) 24;
        data[637] = (byte) -4;
        data[638] = (byte) 32;
        data[639] = (byte) 51;
        data[640] = (byte) -105;
        data[641] = (byte) -76;
        data[642] = (byte) 44;
        data[643] = (byte) 12;
        data[644] = (byte) 4;
        data[645] = (byte) -128;
        data[646] = (byte) 109;
        data[647] = (byte) -63;
        data[648] = (byte) -120;
        data[649] = (byte) 107;
        data[650] = (byte) -30;
        data[651] = (byte) 99;
        data[652] = (byte) 23;
        data[653] = (byte) 111;
        data[654] = (byte) 38;
        data[655] = (byte) -59;
        data[656] = (byte) 46;
        data[657] = (byte) 122;
        data[658] = (byte) -102;
        data[659] = (byte) -104;
        data[660] = (byte) 45;
        data[661] = (byte) 4;
        data[662] = (byte) 35;
        data[663] = (byte) 11;
        data[664] = (byte) -30;
        data[665] = (byte) 122;
        data[666] = (byte) 45;
        data[667] = (byte) 60;
        data[668] = (byte) -110;
        data[669] = (byte) 127;
        data[670] = (byte) -47;
        data[671] = (byte) -59;
        data[672] = (byte) 21;
        data[673] = (byte) -117;
        data[674] = (byte) -110;
        data[675] = (byte) 84;
        data[676] = (byte) -3;
        data[677] = (byte) 91;
        data[678] = (byte) -68;
        data[679] = (byte) -9;
        data[680] = (byte) -114;
        data[681] = (byte) -125;
        data[682] = (byte) 89;
        data[683] = (byte) -107;
        data[684] = (byte) 55;
        data[685] = (byte) 53;
        data[686] = (byte) -113;
        data[687] = (byte) 52;
        data[688] = (byte) -90;
        data[689] = (byte) 39;
        data[690] = (byte) 73;
        data[691] = (byte) 7;
        data[692] = (byte) 71;
        data[693] = (byte) 16;
        data[694] = (byte) -96;
        data[695] = (byte) -8;
        data[696] = (byte) -67;
        data[697] = (byte) 64;
        data[698] = (byte) -44;
        data[699] = (byte) 91;
        data[700] = (byte) -28;
        data[701] = (byte) 120;
        data[702] = (byte) 85;
        data[703] = (byte) -37;
        data[704] = (byte) 8;
        data[705] = (byte) 0;
        data[706] = (byte) 24;
        data[707] = (byte) 121;
        data[708] = (byte) 24;
        data[709] = (byte) -113;
        data[710] = (byte) 76;
        data[711] = (byte) -106;
        data[712] = (byte) -27;
        data[713] = (byte) 56;
        data[714] = (byte) -117;
        data[715] = (byte) 58;
        data[716] = (byte) -50;
        data[717] = (byte) 16;
        data[718] = (byte) -18;
        data[719] = (byte) 115;
        data[720] = (byte) 115;
        data[721] = (byte) 85;
        data[722] = (byte) -93;
        data[723] = (byte) -39;
        data[724] = (byte) 90;
        data[725] = (byte) -9;
        data[726] = (byte) 59;
        data[727] = (byte) 81;
        data[728] = (byte) -127;
        data[729] = (byte) -41;
        data[730] = (byte) -89;
        data[731] = (byte) -87;
        data[732] = (byte) -95;
        data[733] = (byte) -91;
        data[734] = (byte) 63;
        data[735] = (byte) 95;
        data[736] = (byte) -7;
        data[737] = (byte) 79;
        data[738] = (byte) -71;
        data[739] = (byte) 14;
        data[740] = (byte) 63;
        data[741] = (byte) -127;
        data[742] = (byte) -115;
        data[743] = (byte) -7;
        data[744] = (byte) -31;
        data[745] = (byte) -45;
        data[746] = (byte) 47;
        data[747] = (byte) 110;
        data[748] = (byte) -39;
        data[749] = (byte) -24;
        data[750] = (byte) -77;
        data[751] = (byte) 30;
        data[752] = (byte) -98;
        data[753] = (byte) 111;
        data[754] = (byte) 1;
        data[755] = (byte) 45;
        data[756] = (byte) 19;
        data[757] = (byte) 81;
        data[758] = (byte) -113;
        data[759] = (byte) 99;
        data[760] = (byte) 37;
        data[761] = (byte) 37;
        data[762] = (byte) -44;
        data[763] = (byte) 28;
        data[764] = (byte) 42;
        data[765] = (byte) -120;
        data[766] = (byte) -79;
        data[767] = (byte) -10;
        data[768] = (byte) -19;
        data[769] = (byte) 108;
        data[770] = (byte) 59;
        data[771] = (byte) 119;
        data[772] = (byte) 36;
        data[773] = (byte) 22;
        data[774] = (byte) 115;
        data[775] = (byte) 26;
        data[776] = (byte) 119;
        data[777] = (byte) -22;
        data[778] = (byte) -51;
        data[779] = (byte) -46;
        data[780] = (byte) 12;
        data[781] = (byte) 32;
        data[782] = (byte) 6;
        data[783] = (byte) 124;
        data[784] = (byte) -47;
        data[785] = (byte) -22;
        data[786] = (byte) -26;
        data[787] = (byte) 17;
        data[788] = (byte) -118;
        data[789] = (byte) 61;
        data[790] = (byte) -119;
        data[791] = (byte) 94;
        data[792] = (byte) -118;
        data[793] = (byte) -59;
        data[794] = (byte) -64;
        data[795] = (byte) 91;
        data[796] = (byte) 88;
        data[797] = (byte) -62;
        data[798] = (byte) -16;
        data[799] = (byte) 120;
        data[800] = (byte) -100;
        data[801] = (byte) 84;
        data[802] = (byte) -122;
        data[803] = (byte) 33;
        data[804] = (byte) -2;
        data[805] = (byte) -88;
        data[806] = (byte) -58;
        data[807] = (byte) -64;
        data[808] = (byte) 113;
        data[809] = (byte) 25;
        data[810] = (byte) -27;
        data[811] = (byte) -92;
        data[812] = (byte) -120;
        data[813] = (byte) -54;
        data[814] = (byte) 1;
        data[815] = (byte) 102;
        data[816] = (byte) 45;
        data[817] = (byte) -49;
        data[818] = (byte) 47;
        data[819] = (byte) 63;
        data[820] = (byte) 20;
        data[821] = (byte) -33;
        data[822] = (byte) 2;
        data[823] = (byte) -57;
        data[824] = (byte) -71;
        data[825] = (byte) 16;
        data[826] = (byte) -2;
        data[827] = (byte) 94;
        data[828] = (byte) 87;
        data[829] = (byte) 99;
        data[830] = (byte) -15;
        data[831] = (byte) -72;
        data[832] = (byte) -82;
        data[833] = (byte) 89;
        data[834] = (byte) 125;
        data[835] = (byte) 93;
        data[836] = (byte) -83;
        data[837] = (byte) 67;
        data[838] = (byte) 38;
        data[839] = (byte) 39;
        data[840] = (byte) -9;
        data[841] = (byte) -102;
        data[842] = (byte) 55;
        data[843] = (byte) 13;
        data[844] = (byte) 74;
        data[845] = (byte) -110;
        data[846] = (byte) -33;
        data[847] = (byte) 87;
        data[848] = (byte) -127;
        data[849] = (byte) -10;
        data[850] = (byte) -93;
        data[851] = (byte) -103;
        data[852] = (byte) -11;
        data[853] = (byte) 37;
        data[854] = (byte) -13;
        data[855] = (byte) -38;
        data[856] = (byte) -16;
        data[857] = (byte) -32;
        data[858] = (byte) -106;
        data[859] = (byte) -7;
        data[860] = (byte) 118;
        data[861] = (byte) 28;
        data[862] = (byte) -26;
        data[863] = (byte) -125;
        data[864] = (byte) -30;
        data[865] = (byte) 5;
        data[866] = (byte) 70;
        data[867] = (byte) -33;
        data[868] = (byte) -1;
        data[869] = (byte) 82;
        data[870] = (byte) -46;
        data[871] = (byte) -28;
        data[872] = (byte) -18;
        data[873] = (byte) -108;
        data[874] = (byte) -22;
        data[875] = (byte) 103;
        data[876] = (byte) 106;
        data[877] = (byte) 36;
        data[878] = (byte) 47;
        data[879] = (byte) -19;
        data[880] = (byte) -127;
        data[881] = (byte) -31;
        data[882] = (byte) -93;
        data[883] = (byte) 40;
        data[884] = (byte) 41;
        data[885] = (byte) -55;
        data[886] = (byte) 114;
        data[887] = (byte) -29;
        data[888] = (byte) -119;
        data[889] = (byte) 107;
        data[890] = (byte) -56;
        data[891] = (byte) -33;
        data[892] = (byte) 104;
        data[893] = (byte) -36;
        data[894] = (byte) -57;
        data[895] = (byte) 82;
        data[896] = (byte) 0;
        data[897] = (byte) -112;
        data[898] = (byte) -19;
        data[899] = (byte) -7;
        data[900] = (byte) 31;
        data[901] = (byte) 29;
        data[902] = (byte) -119;
        data[903] = (byte) 34;
        data[904] = (byte) 0;
        data[905] = (byte) -41;
        data[906] = (byte) 59;
        data[907] = (byte) 15;
        data[908] = (byte) -109;
        data[909] = (byte) 34;
        data[910] = (byte) 2;
        data[911] = (byte) 7;
        data[912] = (byte) -16;
        data[913] = (byte) 116;
        data[914] = (byte) -59;
        data[915] = (byte) -125;
        data[916] = (byte) -49;
        data[917] = (byte) -87;
        data[918] = (byte) 55;
        data[919] = (byte) -32;
        data[920] = (byte) -24;
        data[921] = (byte) 93;
        data[922] = (byte) -52;
        data[923] = (byte) -93;
        data[924] = (byte) 10;
        data[925] = (byte) -90;
        data[926] = (byte) 39;
        data[927] = (byte) -7;
        data[928] = (byte) 35;
        data[929] = (byte) -11;
        data[930] = (byte) -5;
        data[931] = (byte) 74;
        data[932] = (byte) 21;
        data[933] = (byte) 94;
        data[934] = (byte) 45;
        data[935] = (byte) 124;
        data[936] = (byte) 99;
        data[937] = (byte) -118;
        data[938] = (byte) -59;
        data[939] = (byte) 112;
        data[940] = (byte) -78;
        data[941] = (byte) 2;
        data[942] = (byte) 100;
        data[943] = (byte) 124;
        data[944] = (byte) -122;
        data[945] = (byte) 48;
        data[946] = (byte) 32;
        data[947] = (byte) 77;
        data[948] = (byte) 111;
        data[949] = (byte) 117;
        data[950] = (byte) -56;
        data[951] = (byte) 50;
        data[952] = (byte) -107;
        data[953] = (byte) -108;
        data[954] = (byte) -26;
        data[955] = (byte) -55;
        data[956] = (byte) -70;
        data[957] = (byte) -10;
        data[958] = (byte) -91;
        data[959] = (byte) -106;
        data[960] = (byte) 25;
        data[961] = (byte) 3;
        data[962] = (byte) -81;
        data[963] = (byte) 20;
        data[964] = (byte) 90;
        data[965] = (byte) -76;
        data[966] = (byte) 104;
        data[967] = (byte) 21;
        data[968] = (byte) 9;
        data[969] = (byte) -99;
        data[970] = (byte) 37;
        data[971] = (byte) 73;
        data[972] = (byte) 29;
        data[973] = (byte) 120;
        data[974] = (byte) -105;
        data[975] = (byte) -127;
        data[976] = (byte) -125;
        data[977] = (byte) -33;
        data[978] = (byte) -40;
        data[979] = (byte) 88;
        data[980] = (byte) -45;
        data[981] = (byte) -58;
        data[982] = (byte) 86;
        data[983] = (byte) 53;
        data[984] = (byte) 30;
        data[985] = (byte) 91;
        data[986] = (byte) 81;
        data[987] = (byte) 88;
        data[988] = (byte) -85;
        data[989] = (byte) 124;
        data[990] = (byte) 50;
        data[991] = (byte) -100;
        data[992] = (byte) -27;
        data[993] = (byte) 107;
        data[994] = (byte) 5;
        data[995] = (byte) 88;
        data[996] = (byte) -114;
        data[997] = (byte) 79;
        data[998] = (byte) -72;
        data[999] = (byte) -25;
        data[1000] = (byte) -90;
        data[1001] = (byte) 115;
        data[1002] = (byte) 84;
        data[1003] = (byte) 1;
        data[1004] = (byte) 45;
        data[1005] = (byte) 68;
        data[1006] = (byte) -13;
        data[1007] = (byte) -110;
        data[1008] = (byte) -45;
        data[1009] = (byte) 47;
        data[1010] = (byte) -87;
        data[1011] = (byte) 35;
        data[1012] = (byte) -124;
        data[1013] = (byte) 73;
        data[1014] = (byte) -104;
        data[1015] = (byte) -95;
        data[1016] = (byte) 56;
        data[1017] = (byte) 0;
        data[1018] = (byte) 37;
        data[1019] = (byte) 49;
        data[1020] = (byte) -99;
        data[1021] = (byte) 34;
        data[1022] = (byte) -43;
        data[1023] = (byte) -99;
        data[1024] = (byte) 4;
        data[1025] = (byte) 125;
        data[1026] = (byte) 82;
        data[1027] = (byte) -22;
        data[1028] = (byte) -68;
        data[1029] = (byte) 2;
        data[1030] = (byte) 123;
        data[1031] = (byte) -124;
        data[1032] = (byte) 88;
        data[1033] = (byte) 25;
        data[1034] = (byte) 95;
        data[1035] = (byte) -32;
        data[1036] = (byte) 44;
        data[1037] = (byte) -40;
        data[1038] = (byte) -122;
        data[1039] = (byte) -17;
        data[1040] = (byte) -30;
        data[1041] = (byte) 7;
        data[1042] = (byte) -46;
        data[1043] = (byte) -63;
        data[1044] = (byte) 82;
        data[1045] = (byte) -122;
        data[1046] = (byte) -97;
        data[1047] = (byte) 56;
        data[1048] = (byte) -58;
        data[1049] = (byte) 87;
        data[1050] = (byte) -5;
        data[1051] = (byte) 87;
        data[1052] = (byte) 22;
        data[1053] = (byte) -7;
        data[1054] = (byte) -53;
        data[1055] = (byte) 6;
        data[1056] = (byte) -58;
        data[1057] = (byte) 97;
        data[1058] = (byte) 50;
        data[1059] = (byte) 21;
        data[1060] = (byte) -58;
        data[1061] = (byte) 105;
        data[1062] = (byte) 10;
        data[1063] = (byte) 67;
        data[1064] = (byte) 85;
        data[1065] = (byte) -33;
        data[1066] = (byte) 111;
        data[1067] = (byte) -72;
        data[1068] = (byte) -46;
        data[1069] = (byte) -38;
        data[1070] = (byte) -34;
        data[1071] = (byte) 69;
        data[1072] = (byte) 64;
        data[1073] = (byte) -41;
        data[1074] = (byte) -123;
        data[1075] = (byte) 13;
        data[1076] = (byte) 44;
        data[1077] = (byte) -86;
        data[1078] = (byte) -56;
        data[1079] = (byte) -33;
        data[1080] = (byte) 64;
        data[1081] = (byte) -74;
        data[1082] = (byte) 99;
        data[1083] = (byte) 64;
        data[1084] = (byte) 43;
        data[1085] = (byte) -58;
        data[1086] = (byte) -60;
        data[1087] = (byte) 85;
        data[1088] = (byte) 106;
        data[1089] = (byte) -125;
        data[1090] = (byte) -115;
        data[1091] = (byte) 25;
        data[1092] = (byte) -14;
        data[1093] = (byte) -118;
        data[1094] = (byte) 32;
        data[1095] = (byte) 93;
        data[1096] = (byte) -56;
        data[1097] = (byte) -118;
        data[1098] = (byte) -52;
        data[1099] = (byte) 122;
        data[1100] = (byte) -35;
        data[1101] = (byte) 62;
        data[1102] = (byte) 16;
        data[1103] = (byte) -106;
        data[1104] = (byte) 101;
        data[1105] = (byte) -45;
        data[1106] = (byte) -110;
        data[1107] = (byte) -107;
        data[1108] = (byte) -117;
        data[1109] = (byte) -101;
        data[1110] = (byte) 124;
        data[1111] = (byte) 19;
        data[1112] = (byte) 103;
        data[1113] = (byte) 103;
        data[1114] = (byte) -48;
        data[1115] = (byte) -120;
        data[1116] = (byte) 40;
        data[1117] = (byte) -36;
        data[1118] = (byte) -32;
        data[1119] = (byte) -34;
        data[1120] = (byte) 9;
        data[1121] = (byte) 11;
        data[1122] = (byte) -6;
        data[1123] = (byte) 44;
        data[1124] = (byte) -76;
        data[1125] = (byte) 8;
        data[1126] = (byte) 59;
        data[1127] = (byte) -71;
        data[1128] = (byte) 22;
        data[1129] = (byte) -36;
        data[1130] = (byte) 127;
        data[1131] = (byte) -1;
        data[1132] = (byte) -34;
        data[1133] = (byte) -118;
        data[1134] = (byte) 11;
        data[1135] = (byte) -79;
        data[1136] = (byte) 31;
        data[1137] = (byte) 113;
        data[1138] = (byte) -56;
        data[1139] = (byte) 86;
        data[1140] = (byte) 12;
        data[1141] = (byte) -61;
        data[1142] = (byte) 32;
        data[1143] = (byte) 25;
        data[1144] = (byte) 59;
        data[1145] = (byte) -76;
        data[1146] = (byte) -95;
        data[1147] = (byte) -94;

    }

    /**
     * RC4 key schedule: fill buffer with 0 to 255, then swap each slot k with slot j, where j
     * advances by the slot's value and key byte k mod key length. buffer holds signed bytes, but
     * the & 0xFF on the sum gives the same index as unsigned arithmetic. A zero-length key would
     * throw on the modulo; unpackPayload always passes a 20-byte digest.
     */
    private void rc4KeySchedule(byte[] key)
    {
        for (int i = 0; i < 256; i++)
        {
            buffer[i] = (byte)i;
        }
        int j = 0;
        for (int k = 0; k < 256; k++)
        {
            // Example: at k = 0 with buffer[0] = 0 and a key byte of -3 (253 unsigned), j = (0 + 0
            // - 3) & 0xFF = 253, the same as (0 + 253) mod 256.
            j = (j + buffer[k] + key[k % key.length]) & 0xFF;
            byte temp = buffer[k];
            buffer[k] = buffer[j];
            buffer[j] = temp;
        }
        // Resetting the stream indices means rc4Crypt starts the keystream from its first byte
        // after every new schedule.
        this.cipherI = 0;
        this.cipherJ = 0;
    }

    /**
     * Folds the bytes of text from last to first into an int, starting at 147. Each step
     * multiplies by 147, letting int overflow wrap, then XORs in the sign-extended byte. For "A"
     * (one byte, 65) the result is 147 * 147 ^ 65 = 21609 ^ 65 = 21544. getBytes uses the platform
     * default encoding.
     */
    private static final int stringHash(String text)
    {
        byte[] bytes = text.getBytes();
        int hash = 147;
        try
        {
            int length = bytes.length;
            while (length > 0)
            {
                length--;
                // Multiplication binds tighter than ^, so this is (hash * 147) ^ byte; a negative
                // byte sets all the high bits through sign extension.
                hash = hash * 147 ^ bytes[length];
            }
            return hash;
        }
        catch (Exception e)
        {
            // Returns the hash folded so far; a null text throws at getBytes, before the try, and
            // is not caught here.
            return hash;
        }
    }

    /**
     * Clock gated on activation: returns 0 until the splash thread has called activate, and the
     * real wall-clock milliseconds from then on.
     */
    public static long currentTime()
    {
        if (activationLevel >= 1)
        {
            return System.currentTimeMillis();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Resource lookup gated on activation; returns null before it. With a class, the name goes to
     * that class's getResourceAsStream, which resolves names without a leading slash against the
     * class's package. Without a class, the name is made absolute, so "logo.png" becomes
     * "/logo.png". A null name throws when no class is given.
     */
    public static InputStream openResource(Class type, String name)
    {
        if (activationLevel >= 1)
        {
            if (type != null)
            {
                return type.getResourceAsStream(name);
            }
            if (!name.startsWith("/"))
            {
                name = new StringBuffer().append("/").append(name).toString();
            }
            // With a leading slash the name is absolute, so the String class only serves as the
            // starting point of the lookup and its package plays no part.
            return "".getClass().getResourceAsStream(name);
        }
        else
        {
            return null;
        }
    }

    private String decodeString(String text)
    {
        char[] chars = new char[text.length()];
        text.getChars(0, text.length(), chars, 0);
        int i = 0;
        for (int k = 0; k < chars.length; k++)
        {
            chars[k] = (char)((chars[k] - 1) ^ i++);
        }
        return new String(chars);
    }

    /**
     * RC4 keystream step for each of len bytes: advance i, move j by the permuted value at i, swap
     * the two slots, and XOR the input byte with the slot indexed by their sum. The same call
     * encrypts or decrypts. Because i and j are saved back, two calls of 4 and 6 bytes produce the
     * same output as one call of 10.
     */
    private void rc4Crypt(byte[] in, int inOff, byte[] out, int outOff, int len)
    {
        int i3 = this.cipherI;
        int i4 = this.cipherJ;
        for (int n = 0; n < len; n++)
        {
            i3 = (i3 + 1) & 0xFF;
            i4 = (i4 + buffer[i3]) & 0xFF;
            byte temp = buffer[i3];
            buffer[i3] = buffer[i4];
            buffer[i4] = temp;
            // Adding two signed bytes and masking with 0xFF picks the right slot, because only the
            // sum modulo 256 matters.
            out[outOff + n] = (byte)(in[inOff + n] ^ buffer[(buffer[i3] + buffer[i4]) & 0xFF]);
        }
        this.cipherI = i3;
        this.cipherJ = i4;
    }

    /**
     * Starts a new SHA-1 computation: the five standard initial words (1732584193 is 0x67452301),
     * an empty bit count and buffer, and fresh block and schedule arrays, which sha1Finish
     * releases. Every sha1Update and sha1Digest sequence must begin here.
     */
    private final void sha1Reset()
    {
        this.hashWord0 = 1732584193;
        this.hashWord1 = 0xEFCDAB89;
        this.hashWord2 = 0x98BADCFE;
        this.hashWord3 = 0x10325476;
        this.hashWord4 = 0;
        this.byteCount = 0;
        this.bufferedBytes = 0;
        this.hashWord4 = 0xC3D2E1F0;
        blockBuffer = new byte[64];
        scriptOffsets = new int[80];
    }

    /**
     * Writes value as four bytes, most significant first, so 0x01020304 becomes 1, 2, 3, 4 at off
     * to off + 3; the byte casts keep only the low eight bits of each shifted value.
     */
    private static void writeBigEndianInt(byte[] bytes, int off, int value)
    {
        bytes[off] = (byte)(value >>> 24);
        bytes[off + 1] = (byte)(value >>> 16);
        bytes[off + 2] = (byte)(value >>> 8);
        bytes[off + 3] = (byte)value;
    }

    /**
     * One SHA-1 compression over the 64 bytes at block[off]: build the 80-word schedule, run four
     * 20-round groups on copies of the chaining words, then add the results back. It needs the
     * schedule array from sha1Reset and counts 512 more bits into byteCount.
     */
    private void sha1ProcessBlock(byte[] block, int off)
    {
        int[] w = scriptOffsets;
        int t = 0;
        while (t < 16)
        {
            // Reads a big-endian word; the first byte needs no mask, because shifting it left by
            // 24 pushes its sign-extension bits out of the int.
            w[t] = block[off] << 24 | (block[off + 1] & 0xFF) << 16 | ((block[off + 2] & 0xFF) << 8) | (block[off + 3] & 0xFF);
            t++;
            off += 4;
        }
        for (int n = 16; n < 80; n++)
        {
            // Schedule expansion: each later word is the XOR of the words 3, 8, 14 and 16 places
            // back, rotated left by one bit.
            int x = w[n - 3] ^ w[n - 8] ^ w[n - 14] ^ w[n - 16];
            w[n] = (x << 1) | (x >>> 31);
        }
        int a = this.hashWord0;
        int b = this.hashWord1;
        int c = this.hashWord2;
        int d = this.hashWord3;
        int e = this.hashWord4;
        int temp;
        // Rounds 0 to 19 use the choice function, which takes c's bits where b is 1 and d's where
        // b is 0, with constant 0x5A827999. Every round rotates a left by 5 to form the new a and
        // rotates b left by 30 into c.
        for (t = 0; t < 20; t++)
        {
            temp = ((a << 5) | (a >>> 27)) + ((b & c) | (~b & d)) + e + w[t] + 0x5A827999;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        // Rounds 20 to 39 use the parity b ^ c ^ d with constant 0x6ED9EBA1.
        for (; t < 40; t++)
        {
            temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t] + 0x6ED9EBA1;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        // Rounds 40 to 59 use the majority function; in 32-bit arithmetic, subtracting 0x70E44324
        // is the same as adding the standard constant 0x8F1BBCDC.
        for (; t < 60; t++)
        {
            temp = ((a << 5) | (a >>> 27)) + ((b & c) | (b & d) | (c & d)) + e + w[t] - 0x70E44324;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        // Rounds 60 to 79 use parity again; subtracting 0x359D3E2A equals adding 0xCA62C1D6 modulo
        // 2^32.
        for (; t < 80; t++)
        {
            temp = ((a << 5) | (a >>> 27)) + (b ^ c ^ d) + e + w[t] - 0x359D3E2A;
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }
        // These additions wrap modulo 2^32, which SHA-1 expects.
        this.hashWord0 += a;
        this.hashWord1 += b;
        this.hashWord2 += c;
        this.hashWord3 += d;
        this.hashWord4 += e;
        // Counts in bits: one 64-byte block is 512 bits, matching the pos << 3 conversion in
        // sha1Finish.
        this.byteCount += 512;
    }

    /**
     * Pads and closes the message, then writes the five hash words big-endian into out at off to
     * off + 19. Padding puts 0x80 after the buffered bytes, zeros up to byte 56, and the 64-bit
     * message length in bits in bytes 56 to 63. If the marker lands past byte 56 (60 buffered
     * bytes give pos 61), that block is zero-filled and compressed first, and the length goes into
     * a second block.
     */
    private final void sha1Finish(byte[] out, int off)
    {
        byte[] block = blockBuffer;
        // After the first call the buffer is null, so a second call skips padding and writes the
        // same words again; sha1Update cannot be used until sha1Reset runs.
        if (block != null)
        {
            int pos = bufferedBytes;
            // Example: the first digest in unpackPayload covers 7 + 16 = 23 bytes, nothing has
            // been compressed yet, so bits = 0 + 23 * 8 = 184.
            long bits = byteCount + (pos << 3);
            // SHA-1 padding marker 0x80, stored as the signed byte -128.
            block[pos++] = (byte)-128;
            if (pos > 56)
            {
                while (pos < 64)
                {
                    block[pos++] = (byte) 0;
                }
                sha1ProcessBlock(block, 0);
                pos = 0;
            }
            while (pos < 56)
            {
                block[pos++] = (byte) 0;
            }
            // The bit length goes in as two big-endian words, high half first.
            writeBigEndianInt(block, 56, (int)(bits >> 32));
            writeBigEndianInt(block, 60, (int)bits);
            sha1ProcessBlock(block, 0);
            // Dropping both arrays marks the computation as finished; the hash words survive for
            // the writes below.
            blockBuffer = null;
            scriptOffsets = null;
        }
        writeBigEndianInt(out, off, hashWord0);
        writeBigEndianInt(out, off + 4, hashWord1);
        writeBigEndianInt(out, off + 8, hashWord2);
        writeBigEndianInt(out, off + 12, hashWord3);
        writeBigEndianInt(out, off + 16, hashWord4);
    }

    /**
     * Finishes the running hash into a new 20-byte array.
     */
    private final byte[] sha1Digest()
    {
        byte[] digest = new byte[HASH_SIZE];
        sha1Finish(digest, 0);
        return digest;
    }

    /**
     * Feeds len bytes in three steps. It first tops up a partly filled block and compresses it,
     * then compresses whole 64-byte blocks straight from in, and finally copies the tail into
     * blockBuffer. Example from unpackPayload: after 8 header bytes, 1120 more bytes supply 56 to
     * finish the first block, run 16 whole blocks (1024 bytes) and leave 40 buffered.
     */
    private final void sha1Update(byte[] in, int off, int len)
    {
        if (bufferedBytes > 0)
        {
            int fill = 64 - bufferedBytes;
            // If the new bytes do not fill the block, nothing is compressed here; len is then
            // below the space left, so the copy at the end simply appends them.
            if (len >= fill)
            {
                System.arraycopy(in, off, blockBuffer, bufferedBytes, fill);
                sha1ProcessBlock(blockBuffer, 0);
                bufferedBytes = 0;
                off += fill;
                len -= fill;
            }
        }
        for (; len >= 64; len -= 64)
        {
            sha1ProcessBlock(in, off);
            off += 64;
        }
        // After the steps above bufferedBytes plus len is at most 63, so the copy stays inside the
        // 64-byte buffer.
        System.arraycopy(in, off, blockBuffer, bufferedBytes, len);
        bufferedBytes += len;
    }

    /**
     * Returns the display's current screen, but only once activated; before activation, or when
     * nothing is current, it returns null.
     */
    public static Displayable getActiveDisplayable()
    {
        return Display.getDisplay(midlet).getCurrent() == null ? null : activationLevel < 1 ? null : Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Raises activationLevel, which opens currentTime, openResource and getActiveDisplayable and
     * stops paint drawing the splash; run calls it once the splash time is used up.
     */
    private void activate()
    {
        activationLevel++;
    }

    /**
     * Reads four bytes at i as a big-endian int; masking each byte keeps sign bits out, so bytes
     * 0xFF, 0, 0, 0 read as 0xFF000000, or -16777216.
     */
    private static int readBigEndianInt(byte[] bytes, int i)
    {
        return ((bytes[i] & 0xFF) << 24) | ((bytes[i + 1] & 0xFF) << 16) | ((bytes[i + 2] & 0xFF) << 8) | (bytes[i + 3] & 0xFF);
    }

    // Decrypts the packed data with a SHA-1 derived RC4 key and checks its trailing SHA-1 digest
    private byte[] unpackPayload(byte[] key, byte[] packed)
    {
        int length = packed.length;
        // A table shorter than 36 bytes (8 header, 20 digest, 8 size and flag) or with a wrong
        // first byte is refused before any decryption.
        if (length < HEADER_SIZE + HASH_SIZE + 8 || packed[0] != headerTag)
        {
            throw new IllegalArgumentException();
        }
        // The RC4 key is the SHA-1 of packed bytes 1 to 7 followed by the 16-byte key, so both the
        // header bytes and the key shape the keystream.
        sha1Reset();
        sha1Update(packed, 1, 7);
        sha1Update(key, 0, key.length);
        rc4KeySchedule(sha1Digest());
        // Everything after the 8 header bytes is decrypted; for the 1148-byte table that is 1140
        // bytes.
        byte[] plain = new byte[length - HEADER_SIZE];
        rc4Crypt(packed, HEADER_SIZE, plain, 0, length - HEADER_SIZE);
        // The second digest covers the 8 plain header bytes and the decrypted bytes before the
        // stored digest, 1120 of 1140 here; it must match the last 20 decrypted bytes exactly or
        // the call throws.
        sha1Reset();
        sha1Update(packed, 0, HEADER_SIZE);
        sha1Update(plain, 0, length - HEADER_SIZE - HASH_SIZE);
        byte[] digest = sha1Digest();
        for (int i = 0; i < HASH_SIZE; i++)
        {
            if (digest[i] != plain[length - HEADER_SIZE - HASH_SIZE + i])
            {
                throw new IllegalArgumentException();
            }
        }
        // The decrypted text starts with two big-endian words: the payload size to allocate and a
        // flag that must be -1.
        int size = readBigEndianInt(plain, 0);
        int flag = readBigEndianInt(plain, 4);
        byte[] payload = new byte[size];
        if (flag == -1)
        {
            // Copies length - 36 bytes, 1112 here, from just after the two words. If size is
            // smaller than that the copy throws; if it is larger, the rest of the array stays
            // zero.
            System.arraycopy(plain, HEADER_SIZE, payload, 0, length - HEADER_SIZE - HASH_SIZE - 8);
            return payload;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Builds the 16-byte key from two decoded 8-character strings and unpacks data with it; any
     * exception, such as a failed check, yields null instead.
     */
    private byte[] loadPayload()
    {
        try
        {
            byte[] key = new byte[KEY_SIZE];
            // Each decoded string must give at least 8 bytes under the default encoding, or the
            // copy throws and loadPayload returns null.
            System.arraycopy(decodeString("51262eab").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeString("eedb7525").getBytes(), 0, key, 8, 8);
            return unpackPayload(key, data);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Turns the payload into the twenty strings and the image: the first 80 bytes are read as 20
     * big-endian ints stored as decimal text, and the image is decoded from offset 80 to the end.
     * Any failure, including a null payload, clears data and makes the MIDlet ask to be destroyed.
     */
    private void loadAssets()
    {
        try
        {
            data = loadPayload();
            int k = 0;
            for (int i = 0; i < encodedStrings.length; i++)
            {
                // Appending the int to "" gives its signed decimal form, so bytes 0, 0, 1, 0
                // become "256".
                encodedStrings[i] = new StringBuffer()
                .append("")
                .append((data[k] & 0xFF) << 24 | (data[k + 1] & 0xFF) << 16 | ((data[k + 2] & 0xFF) << 8) | (data[k + 3] & 0xFF))
                .toString();
                k += 4;
            }
            // createImage decodes only image formats the platform supports, such as PNG; otherwise
            // it throws and the catch below runs.
            image = Image.createImage(data, 80, data.length - 80);
            // The payload is no longer needed once the image exists.
            data = null;
            if (image == null)
            {
                midlet.notifyDestroyed();
            }
        }
        catch (Exception e)
        {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Draws text in white with a one-pixel black outline: four black copies shifted up, left,
     * right and down, then the white copy on top, all anchored at their top-left corner.
     */
    private static final void DrawEffect(Graphics graphics, String text, int x, int y)
    {
        graphics.setColor(0);
        graphics.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Hands over to the game by casting the MIDlet to App and calling restartGame and then
     * continueGame; if the MIDlet is not an App, the cast throws and run ignores the exception.
     */
    public void runMain() throws Exception
    {
        ((App)midlet).restartGame();
        ((App)midlet).continueGame();
    }

    /**
     * Per-frame hook that run calls before each repaint; its body is empty.
     */
    private void onTick()
    {
    }

    /**
     * Order matters: elapsedMs is reset, the MIDlet stored and the payload unpacked before this
     * canvas is made current, so the first paint already has the image. The thread does not start
     * here; start2 must be called afterwards.
     */
    public GameCanvas2(MIDlet dlet)
    {
        elapsedMs = 0;
        // midlet is static, so this assignment sets the shared field through the instance.
        this.midlet = dlet;
        loadAssets();
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Splash loop, then handover. While the canvas is shown, each frame repaints, waits out the
     * rest of frameMs and adds frameMs to elapsedMs; time spent hidden is not counted. After 2048
     * / 64 = 32 shown frames it activates and calls runMain, whose exceptions are dropped.
     */
    public void run()
    {
        while (elapsedMs < durationMs)
        {
            if (isShown())
            {
                long startMs = System.currentTimeMillis();
                onTick();
                repaint();
                // serviceRepaints blocks until the pending paint has run, so the measured time
                // includes drawing.
                serviceRepaints();
                // Example: a paint that takes 10 ms gives spentMs = 10, so the thread sleeps for
                // 54 ms.
                int spentMs = (int)(System.currentTimeMillis() - startMs);
                if (spentMs < frameMs)
                {
                    try
                    {
                        Thread.sleep(frameMs - spentMs);
                    }
                    catch (Exception e)
                    {
                    }
                    // A full frameMs is counted even if the sleep was interrupted early.
                    elapsedMs += frameMs;
                }
                else
                {
                    // A frame that overran frameMs still counts only frameMs, so elapsedMs tracks
                    // frames rather than real time.
                    elapsedMs += frameMs;
                }
            }
            else
            {
                // wait for the display to show the logo; a busy loop may never see it on a modern JVM
                GameUtil.sleep(frameMs);
            }
        }
        // Activation comes before runMain, so any code it starts that calls currentTime,
        // openResource or getActiveDisplayable gets real results.
        activate();
        try
        {
            runMain();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Starts a thread on run; call it once, after the constructor has made the canvas current.
     */
    public void start2()
    {
        new Thread(this).start();
    }

    /**
     * Before activation, fills the screen black, centres the image and decodes the next of the
     * twenty strings; after activation it draws nothing. Decoding is tied to painting, so all
     * strings are decoded only after twenty paints, which the 32 splash frames normally provide.
     */
    public void paint(Graphics graphics)
    {
        if (activationLevel < 1)
        {
            if (decodedCount < DRAW_COUNT)
            {
                // Each entry is decoded once, because decodedCount only grows; decoding an entry
                // again would change it a second time.
                encodedStrings[decodedCount] = decodeString(encodedStrings[decodedCount]);
                decodedCount++;
            }
            graphics.setColor(0);
            // Fills the whole canvas before the image, so no earlier frame shows through around
            // it.
            graphics.fillRect(0, 0, getWidth(), getHeight());
            graphics.setColor(0xFFFFFF);
            if (image != null)
            {
                // The image's centre is anchored at the canvas centre using both centring anchors.
                graphics.drawImage(image, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            return;
        }
    }

    /**
     * Returns true when the hash of decoded entry 0, minus elapsedMs, differs from checkValue0,
     * and false when they are equal. The result depends on paint having decoded the entry and on
     * elapsedMs, which is 2048 after a full splash.
     */
    public static boolean verifyString0()
    {
        return checkValue0 != (stringHash(encodedStrings[0]) - elapsedMs);
    }

    /**
     * Same test for entry 3 against checkValue3.
     */
    public static boolean verifyString3()
    {
        return checkValue3 != (stringHash(encodedStrings[3]) - elapsedMs);
    }

    /**
     * Same test for entry 12 against checkValue12.
     */
    public static boolean verifyString12()
    {
        return checkValue12 != (stringHash(encodedStrings[12]) - elapsedMs);
    }
}
