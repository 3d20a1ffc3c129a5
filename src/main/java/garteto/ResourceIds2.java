/*
 * Supplies fixed numeric data to other code: scalar int constants whose values lie between 0 and
 * 62, and int arrays of large positive numbers. Nothing here computes anything; callers read the
 * fields through the class name and use the values as they stand. Scalar values repeat across
 * fields and form runs that climb by one and restart at 0, so a number on its own cannot tell
 * which field produced it. The arrays share many elements, often at different indexes, so an index
 * taken from one array must not be used with another.
 */
package garteto;

/**
 * No constructor is declared, so the compiler adds a public no-argument one. Every field is
 * static, so an instance would hold no data of its own.
 */
public final class ResourceIds2 {
	
    /**
     * The scalar fields are compile-time constants, so javac copies their values into each class
     * that reads them. A change here takes effect there only after those classes are recompiled,
     * and reading one of these fields does not initialize this class. Values repeat: ID_A0 and
     * ID_A5 are both 14, and many fields are 0. Two fields with the same value cannot both be case
     * labels of one switch, because Java rejects duplicate case constants.
     */
    public static final int ID_A0 = 14;
    /**
     * Most fields ending in 2 belong to one run. It starts at ID_r2 = 0, climbs by one through
     * ID_z2 = 8, and continues with ID_A2 = 9 through ID_H2 = 16. It then jumps to ID_I2 = 19 and
     * ID_J2 = 20, so 17 and 18 are not in it. ID_L2, ID_Y2, ID_j2 and ID_p2 restart at 0, and
     * ID_P2 = 1 through ID_W2 = 9 skips 5.
     */
    public static final int ID_A2 = 9;
    /**
     * Fields ending in 3 come in short groups that restart at 0: ID_C3 to ID_E3 hold 0, 1, 2;
     * ID_W3 to ID_Z3 hold 0 to 3; and ID_j3 to ID_p3 hold 0 to 6, followed by ID_q3 = 10 and ID_r3
     * = 11. ID_a3 = 2 through ID_h3 = 9 climb by one. ID_A3 shares the value 1 with ID_D3, ID_H3,
     * ID_X3, ID_k3, ID_u3 and ID_x3.
     */
    public static final int ID_A3 = 1;
    /**
     * Fields ending in 5 run from ID_m5 = 0 through ID_z5 = 13 and continue with ID_A5 = 14
     * through ID_L5 = 25. A second run starts again at ID_N5 = 0 and reaches ID_X5 = 10. After it,
     * ID_Y5 = 12 and ID_Z5 = 14 skip 11 and 13, so ID_Z5 holds the same number as ID_A5.
     */
    public static final int ID_A5 = 14;
    /**
     * ID_d6 = 0 through ID_z6 = 22 continue into ID_A6 = 23 through ID_Z6 = 48, then into ID_a7 =
     * 49 through ID_d7 = 52. Each field in that stretch takes the next value, with no gap. ID_b6
     * is also 0, so it shares the first value of this run with ID_d6.
     */
    public static final int ID_A6 = 23;
    public static final int ID_B0 = 15;
    public static final int ID_B2 = 10;
    public static final int ID_B5 = 15;
    public static final int ID_B6 = 24;
    public static final int ID_C0 = 16;
    public static final int ID_C2 = 11;
    public static final int ID_C3 = 0;
    public static final int ID_C4 = 0;
    public static final int ID_C5 = 16;
    public static final int ID_C6 = 25;
    /**
     * Fields with a bare letter suffix form their own runs. ID_D = 0 through ID_J = 6 is one. ID_L
     * = 1 through ID_S = 8 has no member at 0. The others are ID_W = 0 through ID_Z = 3, ID_l = 0
     * through ID_s = 7, and ID_v = 0 with ID_w = 1.
     */
    public static final int ID_D = 0;
    public static final int ID_D0 = 17;
    public static final int ID_D2 = 12;
    public static final int ID_D3 = 1;
    public static final int ID_D5 = 17;
    public static final int ID_D6 = 26;
    public static final int ID_E = 1;
    public static final int ID_E0 = 18;
    public static final int ID_E2 = 13;
    public static final int ID_E3 = 2;
    public static final int ID_E4 = 0;
    public static final int ID_E5 = 18;
    public static final int ID_E6 = 27;
    public static final int ID_F = 2;
    public static final int ID_F0 = 19;
    public static final int ID_F2 = 14;
    public static final int ID_F5 = 19;
    public static final int ID_F6 = 28;
    public static final int ID_G = 3;
    public static final int ID_G0 = 20;
    public static final int ID_G2 = 15;
    public static final int ID_G3 = 0;
    public static final int ID_G5 = 20;
    public static final int ID_G6 = 29;
    public static final int ID_H = 4;
    public static final int ID_H0 = 21;
    public static final int ID_H2 = 16;
    public static final int ID_H3 = 1;
    /**
     * One run of fields ending in 4 goes from ID_H4 = 0 to ID_Q4 = 9. Another goes from ID_V4 = 0
     * to ID_Z4 = 4 and is followed by ID_a4 = 4, ID_b4 = 5 and so on up to ID_q4 = 20. ID_Z4 and
     * ID_a4 therefore hold the same number. ID_C4 and ID_E4 are 0 as well.
     */
    public static final int ID_H4 = 0;
    public static final int ID_H5 = 21;
    public static final int ID_H6 = 30;
    public static final int ID_I = 5;
    public static final int ID_I0 = 22;
    /**
     * Fields ending in 1 come in short runs that each restart at 0: ID_I1 and ID_J1, ID_O1 and
     * ID_P1, ID_T1 to ID_V1, ID_k1 to ID_m1, ID_o1 and ID_p1, and ID_r1 to ID_t1. The longest is
     * ID_c1 = 0 through ID_i1 = 6. ID_M1 stands alone at 0.
     */
    public static final int ID_I1 = 0;
    public static final int ID_I2 = 19;
    public static final int ID_I3 = 2;
    public static final int ID_I4 = 1;
    public static final int ID_I5 = 22;
    public static final int ID_I6 = 31;
    public static final int ID_J = 6;
    public static final int ID_J0 = 23;
    public static final int ID_J1 = 1;
    public static final int ID_J2 = 20;
    public static final int ID_J4 = 2;
    public static final int ID_J5 = 23;
    public static final int ID_J6 = 32;
    public static final int ID_K0 = 24;
    public static final int ID_K4 = 3;
    public static final int ID_K5 = 24;
    public static final int ID_K6 = 33;
    public static final int ID_L = 1;
    public static final int ID_L0 = 25;
    public static final int ID_L2 = 0;
    public static final int ID_L3 = 0;
    public static final int ID_L4 = 4;
    public static final int ID_L5 = 25;
    public static final int ID_L6 = 34;
    public static final int ID_M = 2;
    public static final int ID_M0 = 26;
    public static final int ID_M1 = 0;
    public static final int ID_M2 = 1;
    public static final int ID_M4 = 5;
    public static final int ID_M6 = 35;
    public static final int ID_N = 3;
    public static final int ID_N0 = 27;
    public static final int ID_N2 = 2;
    public static final int ID_N4 = 6;
    public static final int ID_N5 = 0;
    public static final int ID_N6 = 36;
    public static final int ID_O = 4;
    public static final int ID_O0 = 28;
    public static final int ID_O1 = 0;
    public static final int ID_O4 = 7;
    public static final int ID_O5 = 1;
    public static final int ID_O6 = 37;
    public static final int ID_P = 5;
    public static final int ID_P0 = 29;
    public static final int ID_P1 = 1;
    public static final int ID_P2 = 1;
    public static final int ID_P4 = 8;
    public static final int ID_P5 = 2;
    public static final int ID_P6 = 38;
    public static final int ID_Q = 6;
    public static final int ID_Q0 = 30;
    public static final int ID_Q2 = 2;
    public static final int ID_Q4 = 9;
    public static final int ID_Q5 = 3;
    public static final int ID_Q6 = 39;
    public static final int ID_R = 7;
    public static final int ID_R0 = 31;
    public static final int ID_R2 = 3;
    public static final int ID_R5 = 4;
    public static final int ID_R6 = 40;
    public static final int ID_S = 8;
    public static final int ID_S0 = 32;
    public static final int ID_S2 = 4;
    public static final int ID_S5 = 5;
    public static final int ID_S6 = 41;
    public static final int ID_T0 = 33;
    public static final int ID_T1 = 0;
    public static final int ID_T2 = 6;
    public static final int ID_T5 = 6;
    public static final int ID_T6 = 42;
    public static final int ID_U0 = 34;
    public static final int ID_U1 = 1;
    public static final int ID_U2 = 7;
    public static final int ID_U5 = 7;
    public static final int ID_U6 = 43;
    public static final int ID_V0 = 35;
    public static final int ID_V1 = 2;
    public static final int ID_V2 = 8;
    public static final int ID_V4 = 0;
    public static final int ID_V5 = 8;
    public static final int ID_V6 = 44;
    public static final int ID_W = 0;
    public static final int ID_W0 = 36;
    public static final int ID_W2 = 9;
    public static final int ID_W3 = 0;
    public static final int ID_W4 = 1;
    public static final int ID_W5 = 9;
    public static final int ID_W6 = 45;
    public static final int ID_X = 1;
    public static final int ID_X0 = 37;
    public static final int ID_X3 = 1;
    public static final int ID_X4 = 2;
    public static final int ID_X5 = 10;
    public static final int ID_X6 = 46;
    public static final int ID_Y = 2;
    /**
     * ID_Y0 = 39 breaks a run that goes from ID_m0 = 0 through ID_z0 = 13 and from ID_A0 = 14
     * through ID_X0 = 37. The value 38 is skipped, and the run resumes with ID_Z0 = 40 and then
     * ID_a1 = 41.
     */
    public static final int ID_Y0 = 39;
    public static final int ID_Y2 = 0;
    public static final int ID_Y3 = 2;
    public static final int ID_Y4 = 3;
    public static final int ID_Y5 = 12;
    public static final int ID_Y6 = 47;
    public static final int ID_Z = 3;
    public static final int ID_Z0 = 40;
    public static final int ID_Z2 = 1;
    public static final int ID_Z3 = 3;
    public static final int ID_Z4 = 4;
    public static final int ID_Z5 = 14;
    public static final int ID_Z6 = 48;
    /**
     * ID_a0 = 4 through ID_h0 = 11 form a run separate from the one beginning at ID_m0. As a
     * result, ID_a0 equals ID_q0 at 4, and ID_h0 equals ID_x0 at 11.
     */
    public static final int ID_a0 = 4;
    public static final int ID_a1 = 41;
    public static final int ID_a3 = 2;
    public static final int ID_a4 = 4;
    public static final int ID_a5 = 5;
    public static final int ID_a7 = 49;
    public static final int ID_b0 = 5;
    public static final int ID_b3 = 3;
    public static final int ID_b4 = 5;
    public static final int ID_b5 = 6;
    public static final int ID_b6 = 0;
    public static final int ID_b7 = 50;
    public static final int ID_c0 = 6;
    public static final int ID_c1 = 0;
    public static final int ID_c3 = 4;
    public static final int ID_c4 = 6;
    public static final int ID_c5 = 7;
    public static final int ID_c7 = 51;
    public static final int ID_d0 = 7;
    public static final int ID_d1 = 1;
    public static final int ID_d3 = 5;
    public static final int ID_d4 = 7;
    public static final int ID_d6 = 0;
    public static final int ID_d7 = 52;
    public static final int ID_e0 = 8;
    public static final int ID_e1 = 2;
    public static final int ID_e3 = 6;
    public static final int ID_e4 = 8;
    public static final int ID_e6 = 1;
    /**
     * ID_e7 = 55 follows ID_d7 = 52, so the run that began at ID_d6 = 0 leaves 53 and 54 out. It
     * then climbs by one to ID_l7 = 62, the largest scalar value in this class. ID_n7 = 0 through
     * ID_p7 = 2 form a separate short run.
     */
    public static final int ID_e7 = 55;
    public static final int ID_f0 = 9;
    public static final int ID_f1 = 3;
    public static final int ID_f3 = 7;
    public static final int ID_f4 = 9;
    public static final int ID_f6 = 2;
    public static final int ID_f7 = 56;
    public static final int ID_g0 = 10;
    public static final int ID_g1 = 4;
    public static final int ID_g3 = 8;
    public static final int ID_g4 = 10;
    public static final int ID_g6 = 3;
    public static final int ID_g7 = 57;
    public static final int ID_h0 = 11;
    public static final int ID_h1 = 5;
    public static final int ID_h3 = 9;
    public static final int ID_h4 = 11;
    public static final int ID_h6 = 4;
    public static final int ID_h7 = 58;
    public static final int ID_i1 = 6;
    public static final int ID_i4 = 12;
    public static final int ID_i6 = 5;
    public static final int ID_i7 = 59;
    public static final int ID_j2 = 0;
    public static final int ID_j3 = 0;
    public static final int ID_j4 = 13;
    public static final int ID_j6 = 6;
    public static final int ID_j7 = 60;
    /**
     * ID_k0 = 3 lies outside both the ID_a0 run and the ID_m0 run, and it equals ID_p0 = 3.
     */
    public static final int ID_k0 = 3;
    public static final int ID_k1 = 0;
    public static final int ID_k2 = 1;
    public static final int ID_k3 = 1;
    public static final int ID_k4 = 14;
    public static final int ID_k6 = 7;
    public static final int ID_k7 = 61;
    public static final int ID_l = 0;
    public static final int ID_l1 = 1;
    public static final int ID_l3 = 2;
    public static final int ID_l4 = 15;
    public static final int ID_l6 = 8;
    public static final int ID_l7 = 62;
    public static final int ID_m = 1;
    public static final int ID_m0 = 0;
    public static final int ID_m1 = 2;
    public static final int ID_m3 = 3;
    public static final int ID_m4 = 16;
    public static final int ID_m5 = 0;
    public static final int ID_m6 = 9;
    public static final int ID_n = 2;
    public static final int ID_n0 = 1;
    public static final int ID_n3 = 4;
    public static final int ID_n4 = 17;
    public static final int ID_n5 = 1;
    public static final int ID_n6 = 10;
    public static final int ID_n7 = 0;
    public static final int ID_o = 3;
    public static final int ID_o0 = 2;
    public static final int ID_o1 = 0;
    public static final int ID_o3 = 5;
    public static final int ID_o4 = 18;
    public static final int ID_o5 = 2;
    public static final int ID_o6 = 11;
    public static final int ID_o7 = 1;
    public static final int ID_p = 4;
    public static final int ID_p0 = 3;
    public static final int ID_p1 = 1;
    public static final int ID_p2 = 0;
    public static final int ID_p3 = 6;
    public static final int ID_p4 = 19;
    public static final int ID_p5 = 3;
    public static final int ID_p6 = 12;
    public static final int ID_p7 = 2;
    public static final int ID_q = 5;
    public static final int ID_q0 = 4;
    public static final int ID_q3 = 10;
    public static final int ID_q4 = 20;
    public static final int ID_q5 = 4;
    public static final int ID_q6 = 13;
    public static final int ID_r = 6;
    public static final int ID_r0 = 5;
    public static final int ID_r1 = 0;
    public static final int ID_r2 = 0;
    public static final int ID_r3 = 11;
    public static final int ID_r5 = 5;
    public static final int ID_r6 = 14;
    public static final int ID_s = 7;
    public static final int ID_s0 = 6;
    public static final int ID_s1 = 1;
    public static final int ID_s2 = 1;
    public static final int ID_s5 = 6;
    public static final int ID_s6 = 15;
    public static final int ID_t0 = 7;
    public static final int ID_t1 = 2;
    public static final int ID_t2 = 2;
    public static final int ID_t3 = 0;
    public static final int ID_t5 = 7;
    public static final int ID_t6 = 16;
    public static final int ID_u0 = 8;
    public static final int ID_u2 = 3;
    public static final int ID_u3 = 1;
    public static final int ID_u5 = 8;
    public static final int ID_u6 = 17;
    public static final int ID_v = 0;
    public static final int ID_v0 = 9;
    public static final int ID_v2 = 4;
    public static final int ID_v5 = 9;
    public static final int ID_v6 = 18;
    public static final int ID_w = 1;
    public static final int ID_w0 = 10;
    public static final int ID_w2 = 5;
    public static final int ID_w3 = 0;
    public static final int ID_w5 = 10;
    public static final int ID_w6 = 19;
    public static final int ID_x0 = 11;
    public static final int ID_x2 = 6;
    public static final int ID_x3 = 1;
    public static final int ID_x4 = 0;
    public static final int ID_x5 = 11;
    public static final int ID_x6 = 20;
    public static final int ID_y0 = 12;
    public static final int ID_y2 = 7;
    public static final int ID_y5 = 12;
    public static final int ID_y6 = 21;
    public static final int ID_z0 = 13;
    public static final int ID_z2 = 8;
    public static final int ID_z3 = 0;
    public static final int ID_z5 = 13;
    public static final int ID_z6 = 22;
    /**
     * Unlike the scalars, array fields are not constant variables: each is created once, when the
     * class is initialized, and read at run time. The final modifier fixes only the reference, so
     * an element written through one reader is what every other reader then sees. IDS_a holds 29
     * numbers in strictly ascending order, so Arrays.binarySearch finds each one: 2130903102 at
     * index 0, 2130903486 at index 13, and 2130903965 at the last index, 28.
     */
    public static final int[] IDS_a = new int[] {
        2130903102, 2130903110, 2130903111, 2130903274, 2130903275, 2130903276, 2130903277, 2130903278, 
        2130903279, 2130903351, 2130903368, 2130903369, 2130903398, 2130903486, 2130903493, 2130903499, 
        2130903500, 2130903503, 2130903518, 2130903537, 2130903652, 2130903725, 2130903768, 2130903775, 
        2130903776, 2130903859, 2130903862, 2130903955, 2130903965 };
    /**
     * As with IDS_c, IDS_g5, IDS_i0 and the other one-element arrays, index 0 is the only valid
     * index of IDS_b. Its single number is also the first element of IDS_h2 and IDS_D1.
     */
    public static final int[] IDS_b = new int[] { 16842931 };
    public static final int[] IDS_c = new int[] { 16843071 };
    /**
     * IDS_d has length 0. A loop over it does nothing, any index including 0 throws
     * ArrayIndexOutOfBoundsException, and Arrays.binarySearch on it returns -1.
     */
    public static final int[] IDS_d = new int[0];
    /**
     * Five of these six numbers are also in IDS_a, but at other positions: 2130903486 is index 3
     * here and index 13 in IDS_a. Of these two arrays, only this one holds 2130903233.
     */
    public static final int[] IDS_e = new int[] {
        2130903102, 2130903110, 2130903233, 2130903486, 2130903862, 2130903965 };
    public static final int[] IDS_f = new int[] { 2130903418, 2130903525 };
    /**
     * IDS_g begins with 16842994 and then moves to numbers above 2130903000, still in ascending
     * order. Every element in this class is positive and below Integer.MAX_VALUE, which is
     * 2147483647, so none of them wraps when read as an int.
     */
    public static final int[] IDS_g = new int[] {
        16842994, 2130903157, 2130903158, 2130903640, 2130903641, 2130903721, 2130903822, 2130903824 };
    /**
     * IDS_h and IDS_f5 list the same six numbers but are two separate array objects. IDS_h ==
     * IDS_f5 is false while Arrays.equals on them returns true, and a write to one is not seen
     * through the other.
     */
    public static final int[] IDS_h = new int[] {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] IDS_i = new int[] { 16842960, 16843161 };
    public static final int[] IDS_j = new int[] { 16843161, 16843849, 16843850, 16843851 };
    public static final int[] IDS_k = new int[] {
        16842964, 16843919, 16844096, 2130903398, 2130903419, 2130903630, 2130903631, 2130903853 };
    /**
     * IDS_t is ascending and skips 2130903849, which IDS_i3 holds. Arrays.binarySearch(IDS_t,
     * 2130903849) therefore returns -3, the negative form of insertion point 2, which lies between
     * 2130903848 and 2130903850.
     */
    public static final int[] IDS_t = new int[] {
        2130903847, 2130903848, 2130903850, 2130903851 };
    public static final int[] IDS_u = new int[] { 2130903627, 2130903628 };
    public static final int[] IDS_x = new int[] {
        16843033, 2130903838, 2130903953, 2130903954 };
    public static final int[] IDS_y = new int[] {
        16843074, 2130903949, 2130903950, 2130903951 };
    public static final int[] IDS_z = new int[] {
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };
    public static final int[] IDS_A = new int[] {
        16842804, 2130903096, 2130903097, 2130903098, 2130903099, 2130903100, 2130903377, 2130903378, 
        2130903379, 2130903380, 2130903382, 2130903383, 2130903384, 2130903385, 2130903442, 2130903464, 
        2130903473, 2130903559, 2130903633, 2130903902, 2130903932 };
    /**
     * IDS_B holds 127 elements, so its valid indexes run from 0 to 126, and index 126 is
     * 2130904026. For indexes 2 to 14, each element equals 2130903038 plus its index. At index 15
     * the value jumps to 2130903054, because 2130903053 is left out here although IDS_N3 holds it.
     */
    public static final int[] IDS_B = new int[] {
        16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 
        2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 
        2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 
        2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 
        2130903071, 2130903072, 2130903076, 2130903077, 2130903078, 2130903079, 2130903080, 2130903095, 
        2130903133, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903160, 2130903161, 
        2130903188, 2130903197, 2130903241, 2130903243, 2130903244, 2130903245, 2130903246, 2130903247, 
        2130903248, 2130903255, 2130903256, 2130903263, 2130903289, 2130903365, 2130903366, 2130903367, 
        2130903370, 2130903372, 2130903387, 2130903388, 2130903395, 2130903396, 2130903397, 2130903499, 
        2130903516, 2130903636, 2130903637, 2130903638, 2130903639, 2130903642, 2130903643, 2130903644, 
        2130903645, 2130903646, 2130903647, 2130903648, 2130903649, 2130903650, 2130903746, 2130903747, 
        2130903748, 2130903767, 2130903769, 2130903779, 2130903782, 2130903783, 2130903784, 2130903801, 
        2130903802, 2130903803, 2130903804, 2130903835, 2130903836, 2130903869, 2130903913, 2130903915, 
        2130903916, 2130903917, 2130903919, 2130903920, 2130903921, 2130903922, 2130903927, 2130903928, 
        2130903967, 2130903968, 2130903970, 2130903971, 2130904008, 2130904017, 2130904018, 2130904019, 
        2130904020, 2130904021, 2130904022, 2130904023, 2130904024, 2130904025, 2130904026 };
    public static final int[] IDS_C = new int[] {
        2130903103, 2130903114, 2130903116, 2130903501, 2130903693, 2130903729, 2130904007 };
    public static final int[] IDS_K = new int[] {
        16843065, 2130903491, 2130903519, 2130903702, 2130903815, 2130903817, 2130903978, 2130903981, 
        2130903983 };
    public static final int[] IDS_T = new int[] {
        2130903112, 2130903398, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903494, 
        2130903740, 2130903742, 2130903743 };
    public static final int[] IDS_U = new int[] {
        2130903112, 2130903398, 2130903529, 2130903532, 2130903534, 2130903535, 2130903538, 2130903550, 
        2130903551, 2130903552, 2130903558, 2130903700 };
    public static final int[] IDS_V = new int[] {
        16843840, 2130903112, 2130903123, 2130903124, 2130903125, 2130903126, 2130903127, 2130903129, 
        2130903130, 2130903131, 2130903480, 2130903807, 2130903810 };
    public static final int[] IDS_i0 = new int[] { 2130903081 };
    public static final int[] IDS_j0 = new int[] {
        16843071, 16843072, 2130903175, 2130903176, 2130903177, 2130903181, 2130903182, 2130903185, 
        2130903280, 2130903281, 2130903283, 2130903284, 2130903286 };
    public static final int[] IDS_l0 = new int[] {
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903191, 2130903192, 
        2130903195, 2130903196, 2130903198, 2130903199, 2130903200, 2130903202, 2130903203, 2130903204, 
        2130903205, 2130903206, 2130903207, 2130903208, 2130903213, 2130903214, 2130903215, 2130903217, 
        2130903226, 2130903227, 2130903228, 2130903229, 2130903230, 2130903231, 2130903232, 2130903409, 
        2130903492, 2130903505, 2130903510, 2130903791, 2130903807, 2130903810, 2130903819, 2130903929, 
        2130903934 };
    public static final int[] IDS_b1 = new int[] {
        2130903190, 2130903209, 2130903210, 2130903211, 2130903805, 2130903825, 2130903826 };
    public static final int[] IDS_j1 = new int[] { 2130903520, 2130903522, 2130903524 };
    public static final int[] IDS_n1 = new int[] { 2130903222, 2130903225 };
    public static final int[] IDS_q1 = new int[] { 2130903223, 2130903685, 2130903806 };
    public static final int[] IDS_u1 = new int[] {
        2130903237, 2130903238, 2130903287, 2130903421, 2130903422, 2130903423, 2130903424, 2130903425, 
        2130903426, 2130903427, 2130903696, 2130903796, 2130903798, 2130903854, 2130903955, 2130903956, 
        2130903966 };
    public static final int[] IDS_v1 = new int[] { 2130903571, 2130903572 };
    public static final int[] IDS_w1 = new int[] { 16843173, 16843551, 2130903082 };
    public static final int[] IDS_x1 = new int[] {
        16843015, 2130903155, 2130903162, 2130903163 };
    /**
     * IDS_y1 holds 110 elements and IDS_B1 holds 112. IDS_B1 adds 16843189, 16843190 and
     * 2130903364, and it lacks 2130904009. Positions therefore drift between the two arrays:
     * 2130903376 is index 34 here but index 37 in IDS_B1.
     */
    public static final int[] IDS_y1 = new int[] {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
        16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 
        16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903086, 2130903118, 2130903119, 
        2130903120, 2130903187, 2130903269, 2130903270, 2130903376, 2130903444, 2130903445, 2130903446, 
        2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903454, 
        2130903455, 2130903456, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903573, 
        2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 
        2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 
        2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 
        2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605, 
        2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 
        2130903614, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 
        2130903623, 2130903715, 2130903716, 2130903754, 2130903761, 2130903987, 2130903989, 2130904009 };
    /**
     * Like IDS_y1 and IDS_B1, IDS_z1 goes straight from 2130903614 to 2130903616. The number
     * 2130903615 appears instead in IDS_D1, at index 4. IDS_z1 also ends with 2130903626, which
     * neither IDS_y1 nor IDS_B1 holds.
     */
    public static final int[] IDS_z1 = new int[] {
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 
        16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130903118, 2130903119, 
        2130903120, 2130903187, 2130903266, 2130903269, 2130903270, 2130903444, 2130903445, 2130903446, 
        2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 2130903452, 2130903453, 2130903454, 
        2130903455, 2130903456, 2130903458, 2130903459, 2130903460, 2130903461, 2130903462, 2130903565, 
        2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 
        2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 
        2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 
        2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 
        2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 
        2130903613, 2130903614, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 
        2130903622, 2130903623, 2130903626 };
    public static final int[] IDS_A1 = new int[] { 2130903272, 2130903765 };
    public static final int[] IDS_B1 = new int[] {
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
        16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 
        16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903086, 
        2130903118, 2130903119, 2130903120, 2130903187, 2130903269, 2130903270, 2130903364, 2130903376, 
        2130903444, 2130903445, 2130903446, 2130903447, 2130903448, 2130903449, 2130903450, 2130903451, 
        2130903452, 2130903453, 2130903454, 2130903455, 2130903456, 2130903458, 2130903459, 2130903460, 
        2130903461, 2130903462, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 
        2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 
        2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903594, 
        2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903601, 2130903602, 
        2130903603, 2130903604, 2130903605, 2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 
        2130903611, 2130903612, 2130903613, 2130903614, 2130903616, 2130903617, 2130903618, 2130903619, 
        2130903620, 2130903621, 2130903622, 2130903623, 2130903715, 2130903716, 2130903754, 2130903761, 
        2130903987, 2130903989 };
    public static final int[] IDS_C1 = new int[] { 2130903555, 2130903852 };
    public static final int[] IDS_D1 = new int[] {
        16842931, 2130903568, 2130903569, 2130903570, 2130903615, 2130903624, 2130903625 };
    public static final int[] IDS_E1 = new int[] {
        2130903094, 2130903345, 2130903346, 2130903347, 2130903348, 2130903349, 2130903350, 2130903352, 
        2130903353 };
    public static final int[] IDS_F1 = new int[] {
        2130903092, 2130903093, 2130903117, 2130903240, 2130903381, 2130903479, 2130903834, 2130903937 };
    public static final int[] IDS_G1 = new int[] {
        2130903236, 2130903398, 2130903428, 2130903492, 2130903819, 2130903823 };
    public static final int[] IDS_H1 = new int[] { 2130903121, 2130903122 };
    public static final int[] IDS_K1 = new int[] {
        16842766, 2130903112, 2130903113, 2130903132, 2130903398, 2130903409, 2130903435, 2130903436, 
        2130903492, 2130903502, 2130903695, 2130903774, 2130903791, 2130903807, 2130903810, 2130903819, 
        2130904003 };
    public static final int[] IDS_L1 = new int[] { 2130903121 };
    public static final int[] IDS_N1 = new int[] { 2130903546, 2130903634 };
    /**
     * The seven elements have no gap: the element at index i equals 2130903465 + i for i from 0 to
     * 6. IDS_P3 climbs the same way from 2130903706 over six elements.
     */
    public static final int[] IDS_Q1 = new int[] {
        2130903465, 2130903466, 2130903467, 2130903468, 2130903469, 2130903470, 2130903471 };
    public static final int[] IDS_R1 = new int[] {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130903463, 2130903472, 2130903473, 
        2130903474, 2130903994 };
    public static final int[] IDS_S1 = new int[] { 16843017, 16843264, 2130903475 };
    public static final int[] IDS_W1 = new int[] {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 
        16844049, 16844050, 16844051 };
    public static final int[] IDS_X1 = new int[] { 16843173, 16844052 };
    public static final int[] IDS_Y1 = new int[] {
        2130903084, 2130903149, 2130903288, 2130903342, 2130903738, 2130903792, 2130903793, 2130903794, 
        2130904011 };
    /**
     * IDS_Z1 repeats the last three elements of IDS_T. Those numbers sit at indexes 8 to 10 in
     * IDS_T but at 0 to 2 here, so an index from one array does not name the same number in the
     * other.
     */
    public static final int[] IDS_Z1 = new int[] { 2130903740, 2130903742, 2130903743 };
    public static final int[] IDS_a2 = new int[] {
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 
        16843770, 16843840, 2130903344, 2130903478, 2130903715, 2130903717, 2130903987, 2130903989 };
    /**
     * IDS_b2 and IDS_d2 both hold 20 elements and agree on the first 16. From index 16 on, IDS_b2
     * holds 2130904013 to 2130904016 while IDS_d2 holds 2130904012 to 2130904015, so index 16
     * names a different number in each. IDS_a2 has 18 elements, including 16843552 and 16843553,
     * which neither of the other two holds.
     */
    public static final int[] IDS_b2 = new int[] {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
        2130903344, 2130903478, 2130903715, 2130903717, 2130903987, 2130903989, 2130904013, 2130904014, 
        2130904015, 2130904016 };
    public static final int[] IDS_c2 = new int[] {
        2130903344, 2130903376, 2130903478, 2130903553, 2130903717, 2130903754, 2130903756, 2130903757, 
        2130903758, 2130903759, 2130903827, 2130903987 };
    public static final int[] IDS_d2 = new int[] {
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
        2130903344, 2130903478, 2130903715, 2130903717, 2130903987, 2130903989, 2130904012, 2130904013, 
        2130904014, 2130904015 };
    public static final int[] IDS_e2 = new int[] {
        2130903478, 2130903717, 2130903718, 2130903719, 2130903731, 2130903733, 2130903734, 2130903991, 
        2130903992, 2130903993 };
    public static final int[] IDS_f2 = new int[] {
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903118, 
        2130903119, 2130903120, 2130903187, 2130903269, 2130903270, 2130903573, 2130903574, 2130903575, 
        2130903576, 2130903577, 2130903578, 2130903579, 2130903580, 2130903581, 2130903582, 2130903583, 
        2130903584, 2130903585, 2130903586, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 
        2130903592, 2130903593, 2130903594, 2130903595, 2130903596, 2130903597, 2130903598, 2130903599, 
        2130903600, 2130903601, 2130903602, 2130903603, 2130903605, 2130903606, 2130903607, 2130903608, 
        2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614, 2130903616, 2130903617, 
        2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903623, 2130903694, 2130903698, 
        2130903701, 2130903705 };
    public static final int[] IDS_g2 = new int[] {
        16842927, 16842948, 16843046, 16843047, 16843048, 2130903369, 2130903371, 2130903699, 2130903818 };
    public static final int[] IDS_h2 = new int[] {
        16842931, 16842996, 16842997, 16843137 };
    public static final int[] IDS_i2 = new int[] { 2130903517, 2130903521 };
    public static final int[] IDS_l2 = new int[] { 16843436, 16843437 };
    public static final int[] IDS_m2 = new int[] {
        2130903105, 2130903106, 2130903107, 2130903108 };
    public static final int[] IDS_n2 = new int[] {
        2130903662, 2130903663, 2130903664, 2130903665, 2130903666 };
    public static final int[] IDS_o2 = new int[] { 16843296 };
    public static final int[] IDS_q2 = new int[] {
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903112, 2130903113, 2130903296, 
        2130903398, 2130903503, 2130903506, 2130903507, 2130903508, 2130903511, 2130903512, 2130903791, 
        2130903807, 2130903810, 2130903855, 2130903856 };
    public static final int[] IDS_K2 = new int[] {
        2130903189, 2130903805, 2130903826 };
    public static final int[] IDS_O2 = new int[] {
        16843277, 2130903355, 2130903356, 2130903357, 2130903358, 2130903728, 2130903781, 2130904028, 
        2130904029, 2130904030 };
    public static final int[] IDS_X2 = new int[] {
        16843191, 16843192, 16843193, 16843194, 2130903530, 2130903539, 2130903540, 2130903547, 2130903548, 
        2130903552 };
    public static final int[] IDS_i3 = new int[] {
        16843237, 2130903178, 2130903191, 2130903193, 2130903194, 2130903195, 2130903791, 2130903807, 
        2130903810, 2130903849, 2130903855, 2130903856 };
    /**
     * IDS_s3 and IDS_v3 hold the same two numbers as separate objects. Arrays.binarySearch on
     * either returns 1 for 2130904004. For 2130903500 it returns -2, because the insertion point
     * is 1.
     */
    public static final int[] IDS_s3 = new int[] { 2130903162, 2130904004 };
    public static final int[] IDS_v3 = new int[] { 2130903162, 2130904004 };
    /**
     * The same adjacent pair of numbers also appears in IDS_V, IDS_l0, IDS_K1, IDS_q2, IDS_i3,
     * IDS_V3, IDS_R4 and IDS_c6, each time directly after a smaller number.
     */
    public static final int[] IDS_y3 = new int[] { 2130903807, 2130903810 };
    /**
     * IDS_B3 and IDS_F3 differ only at index 0, where IDS_B3 has 16843958 and IDS_F3 has 16842804.
     * Indexes 1 and 2 hold the same numbers in both.
     */
    public static final int[] IDS_B3 = new int[] {
        16843958, 16844159, 2130903633 };
    public static final int[] IDS_F3 = new int[] {
        16842804, 16844159, 2130903633 };
    public static final int[] IDS_J3 = new int[] { 2130903224, 2130903554 };
    public static final int[] IDS_K3 = new int[] { 2130903724 };
    public static final int[] IDS_M3 = new int[] {
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };
    public static final int[] IDS_N3 = new int[] {
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 
        16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903075, 2130903083, 2130903273, 2130903511, 
        2130903512, 2130903730, 2130903816, 2130903973 };
    public static final int[] IDS_O3 = new int[] {
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903773, 2130903857 };
    public static final int[] IDS_P3 = new int[] {
        2130903706, 2130903707, 2130903708, 2130903709, 2130903710, 2130903711 };
    public static final int[] IDS_Q3 = new int[] {
        2130903086, 2130903376, 2130903714, 2130903716, 2130903754, 2130903987 };
    public static final int[] IDS_R3 = new int[] { 2130903732, 2130903735 };
    public static final int[] IDS_S3 = new int[] {
        2130903090, 2130903343, 2130903565, 2130903712, 2130903715, 2130903820 };
    public static final int[] IDS_T3 = new int[] { 2130903359, 2130903566 };
    public static final int[] IDS_U3 = new int[] {
        2130903899, 2130903900, 2130903901 };
    public static final int[] IDS_V3 = new int[] {
        16842964, 16842973, 16843039, 2130903398, 2130903485, 2130903529, 2130903531, 2130903533, 2130903534, 
        2130903535, 2130903536, 2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903544, 
        2130903545, 2130903549, 2130903552, 2130903700, 2130903807, 2130903810 };
    public static final int[] IDS_r4 = new int[] { 2130903221, 2130903898 };
    public static final int[] IDS_s4 = new int[] {
        2130903373, 2130903374, 2130903375, 2130903632, 2130903690, 2130903697, 2130903720, 2130903727, 
        2130903736, 2130903974, 2130903975, 2130903976 };
    public static final int[] IDS_t4 = new int[] {
        16843126, 16843465, 2130903737 };
    public static final int[] IDS_u4 = new int[] { 2130903846 };
    public static final int[] IDS_v4 = new int[] {
        16842972, 16843551, 2130903604, 2130903715, 2130904009 };
    public static final int[] IDS_w4 = new int[] { 2130903685 };
    public static final int[] IDS_y4 = new int[] { 2130903703, 2130904006 };
    public static final int[] IDS_z4 = new int[] { 2130903739, 2130903745 };
    public static final int[] IDS_A4 = new int[] {
        16842948, 16842987, 16842993, 2130903437, 2130903438, 2130903439, 2130903440, 2130903441, 2130903567, 
        2130903790, 2130903833, 2130903839 };
    public static final int[] IDS_B4 = new int[] { 2130903526 };
    public static final int[] IDS_D4 = new int[] { 2130903128 };
    public static final int[] IDS_F4 = new int[] {
        16842970, 16843039, 16843296, 16843364, 2130903226, 2130903264, 2130903360, 2130903481, 2130903513, 
        2130903564, 2130903777, 2130903778, 2130903799, 2130903800, 2130903858, 2130903866, 2130904010 };
    /**
     * IDS_G4 climbs by one from 2130903291 but leaves out 2130903296. Index 4 holds 2130903295 and
     * index 5 holds 2130903297, so for indexes 5 to 9 each element equals 2130903292 plus its
     * index.
     */
    public static final int[] IDS_G4 = new int[] {
        2130903291, 2130903292, 2130903293, 2130903294, 2130903295, 2130903297, 2130903298, 2130903299, 
        2130903300, 2130903301 };
    public static final int[] IDS_R4 = new int[] {
        2130903280, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903807, 
        2130903810, 2130903855, 2130903856 };
    public static final int[] IDS_S4 = new int[] {
        16842766, 16842788, 16843078, 16843486, 16843487, 2130903483, 2130903484, 2130903556, 2130903557, 
        2130903938, 2130903939, 2130903940, 2130903941, 2130903942, 2130903946, 2130903947, 2130903948, 
        2130903952, 2130903978, 2130903979, 2130903980, 2130903982 };
    public static final int[] IDS_T4 = new int[] {
        2130903829, 2130903830, 2130903831 };
    public static final int[] IDS_U4 = new int[] {
        16843039, 2130903074, 2130903087, 2130903109, 2130903112, 2130903113, 2130903398, 2130903691 };
    public static final int[] IDS_d5 = new int[] {
        16842930, 16843126, 16843131, 16843362, 2130903768 };
    public static final int[] IDS_e5 = new int[] { 16842960, 2130903271 };
    public static final int[] IDS_f5 = new int[] {
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };
    public static final int[] IDS_g5 = new int[] { 16843161 };
    public static final int[] IDS_h5 = new int[] { 2130903361 };
    public static final int[] IDS_i5 = new int[] {
        16843044, 16843045, 16843074, 2130903821, 2130903837, 2130903867, 2130903868, 2130903870, 2130903943, 
        2130903944, 2130903945, 2130903977, 2130903984, 2130903985 };
    public static final int[] IDS_j5 = new int[] { 2130904004 };
    public static final int[] IDS_k5 = new int[] {
        16842754, 16842994, 16843087 };
    /**
     * IDS_l5 holds 26 elements that climb by one, except that 2130903894 is absent. For indexes 0
     * to 22 an element equals 2130903871 plus its index. From index 23 on it equals 2130903872
     * plus its index: index 23 holds 2130903895, and index 25 holds 2130903897.
     */
    public static final int[] IDS_l5 = new int[] {
        2130903871, 2130903872, 2130903873, 2130903874, 2130903875, 2130903876, 2130903877, 2130903878, 
        2130903879, 2130903880, 2130903881, 2130903882, 2130903883, 2130903884, 2130903885, 2130903886, 
        2130903887, 2130903888, 2130903889, 2130903890, 2130903891, 2130903892, 2130903893, 2130903895, 
        2130903896, 2130903897 };
    public static final int[] IDS_M5 = new int[] {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 
        16843692, 16844165, 2130903464, 2130903473, 2130903902, 2130903932 };
    public static final int[] IDS_a6 = new int[] { 2130903930 };
    /**
     * IDS_c6 holds 63 elements. The pair 2130903807 and 2130903810 sits at indexes 53 and 54 here,
     * against 0 and 1 in IDS_y3, so an index must be used only with the array it was taken from.
     */
    public static final int[] IDS_c6 = new int[] {
        16842766, 16842906, 16843088, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903143, 
        2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903302, 2130903303, 2130903304, 
        2130903305, 2130903306, 2130903307, 2130903401, 2130903402, 2130903403, 2130903404, 2130903405, 
        2130903406, 2130903411, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416, 2130903417, 
        2130903420, 2130903487, 2130903488, 2130903489, 2130903490, 2130903495, 2130903496, 2130903497, 
        2130903498, 2130903749, 2130903750, 2130903751, 2130903752, 2130903753, 2130903762, 2130903763, 
        2130903764, 2130903770, 2130903771, 2130903772, 2130903807, 2130903810, 2130903841, 2130903842, 
        2130903843, 2130903844, 2130903845, 2130903863, 2130903864, 2130903865 };
    public static final int[] IDS_m7 = new int[] {
        16842804, 2130903407, 2130903408 };
    public static final int[] IDS_q7 = new int[] {
        16842927, 16843072, 2130903156, 2130903234, 2130903235, 2130903274, 2130903275, 2130903276, 2130903277, 
        2130903278, 2130903279, 2130903652, 2130903653, 2130903692, 2130903700, 2130903722, 2130903723, 
        2130903768, 2130903859, 2130903860, 2130903861, 2130903955, 2130903957, 2130903958, 2130903959, 
        2130903960, 2130903961, 2130903962, 2130903963, 2130903964 };
    public static final int[] IDS_r7 = new int[] {
        16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903112 };
    public static final int[] IDS_s7 = new int[] {
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 
        16843840 };
    public static final int[] IDS_t7 = new int[] {
        16842960, 2130903101, 2130903267, 2130903268, 2130903389, 2130903566, 2130903713, 2130903754, 2130903840, 
        2130903986, 2130903988 };
    public static final int[] IDS_u7 = new int[] {
        2130903271, 2130903786, 2130903787, 2130903788, 2130903789 };
    public static final int[] IDS_v7 = new int[] {
        16842752, 16842970, 2130903741, 2130903744, 2130903935 };
    public static final int[] IDS_w7 = new int[] {
        16842964, 2130903112, 2130903113 };
    /**
     * The only element of IDS_x7, 16842948, is at index 0 of IDS_y1, IDS_z1, IDS_B1, IDS_f2 and
     * IDS_A4, and at index 1 of IDS_g2.
     */
    public static final int[] IDS_x7 = new int[] { 16842948 };
    /**
     * Static field initializers run in textual order when the class is first initialized. That
     * happens on the first read of an array field, not of an int constant, so IDS_y7 is built
     * after every array declared above it.
     */
    public static final int[] IDS_y7 = new int[] {
        16842960, 16842994, 16842995 };
}
