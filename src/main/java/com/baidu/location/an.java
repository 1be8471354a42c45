/*
 * Holds shared constants for implementers of an: a service name, a directory path under external
 * storage and a run of integer codes that carry no behaviour here. L is computed from Environment
 * once, when the interface is first initialized.
 */
package com.baidu.location;

import android.os.Environment;

interface an {
	String l_2 = "baidu_location_service";
	String L = Environment.getExternalStorageDirectory().getPath()
            + "/baidu/tempdata";
	
	int byte_ = 2;
	
	int g_3 = 0;
	
	/**
	 * O and goto_ hold the same value, so code comparing against either cannot tell them apart.
	 */
	int O = 1;
	int goto_ = 1;
	
	int n_2 = 3;
	
	int u = 4;
	
	int T = 11;
	
	int b = 12;
	
	int H = 13;
	
	int c_3 = 14;
	
	int t_2 = 15;
	
	int N = 21;
	
	int J = 22;
	
	int r_2 = 23;
	
	int e = 24;
	
	int try_ = 25;
	
	int void_ = 26;
	
	int s_2 = 27;
	
	int q_2 = 28;
	
	int k = 31;
	
	int A = 41;
	
	int h_2 = 42;
	
	int long_ = 43;
	
	int F = 51;
	
	int i_2 = 52;
	
	int G = 53;
	
	int D = 54;
	
	int E = 55;
	
	int C = 56;
	
	int p_2 = 57;
	
	int P = 61;
	
	int x_2 = 62;
	
	int v = 63;
	
	int Q = 64;
	
	int K = 65;
	
	int z_2 = 71;
	
	int B = 81;
	
	int y_2 = 91;
	
	int else_ = 92;
	
	int o_2 = 101;
	
	int j = 110;
	
	int case_ = 111;
	
	int w = 201;
	
	int d_3 = 202;
	
	int new_ = 203;
	
	int f_3 = 204;
	
	int S = 205;
	
	int m_2 = 206;
	
	int M = 207;
	
	int char_ = 208;
	
	int R = 2048;
	
	int I = 12000;
}
