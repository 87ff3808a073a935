// Small working replacement for the maker's library com.alvonex.mylibrary (not served), written from its callers.
package com.alvonex.mylibrary.hzfunc;

public class HZInfoClass {
    public static class struOneHzInfo {
        /** The character's strokes, in writing order: each stroke's median as x0,y0,x1,y1,... in a 1024 square, y pointing down. */
        public short[][] zminfo;
    }
}
