/*
 * Reversible text encoding. scramble writes the shift as two hex digits, then turns each UTF-16BE
 * byte into its complement, shifted left and written as four hex digits. unScramble reads the
 * shift back and undoes each byte, and getPSS joins two unscrambled inputs.
 */
package com.telvatra.godough.utils;

import java.io.UnsupportedEncodingException;

public class Scrambler {
	
	/**
	 * Returns the first argument decoded followed by the second argument decoded; malformed input
	 * makes unScramble throw.
	 */
	public static String getPSS (String secondFieldEntered, String secondTokenId){

        String unScrambledfirstFieldEntered;
        String unScrambledsecondFieldEntered;
        String pssValue;
        
        unScrambledfirstFieldEntered = Scrambler.unScramble(secondFieldEntered);
        
        unScrambledsecondFieldEntered = Scrambler.unScramble(secondTokenId);
        
        pssValue = unScrambledfirstFieldEntered+unScrambledsecondFieldEntered;
        
        return pssValue;
	}
	
	
	public static String scramble( String str, int shiftAmt)
	{
		// With a shift of 8, the value 0xff becomes 0xff00, which is the largest value that fits
		// in four hex digits.
		if( shiftAmt > 0x8 ) 
			throw new ArithmeticException( "shift must be less than or equal to 8" );
	
		StringBuilder result = new StringBuilder();
		result.append( String.format( "%02x", shiftAmt ) );
	
        byte[] bytes;
        
        try {
            bytes = str.getBytes( "UTF-16BE" );

            for( byte b : bytes )
            {
            	
                int tmp = (~b) & 0xff; //negate and trim sign bit
                // For example, "A" with shift 2 has bytes 0x00 and 0x41, which complement to 0xff
                // and 0xbe and shift to 03fc and 02f8, giving 0203fc02f8.
                result.append( String.format( "%04x", tmp << shiftAmt ) );
            }
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        return result.toString();
	}
 
	
	public static String unScramble( String str )
	{
	
		int shiftAmt = Integer.parseInt( str.substring( 0, 2 ), 16  );
		
		JHALogger.debug("Shift Amount" + shiftAmt);
		
	
		if( shiftAmt > 0x8 ) 
			throw new ArithmeticException( "shift must be less than or equal to 8" );
	
		StringBuilder result = new StringBuilder();
	
		// After the prefix, input must come in groups of eight hex digits, one group per char; any
		// other length makes substring throw.
		int i = 2;
	
		//each UTF-16 character is encoded as two 4-digit hex groups
		while( i < str.length() )
		{
			//get scrambled byte for first half of char
			int preInversionCharValue1 = Integer.parseInt( str.substring( i, i + 4 ), 16 );
	
			preInversionCharValue1 = unScrambleByte( preInversionCharValue1, shiftAmt );
	
			
			i += 4;
	
			//get scrambled byte for second half of char
			int preInversionCharValue2 = Integer.parseInt( str.substring( i, i + 4 ), 16 );
	
			preInversionCharValue2 = unScrambleByte( preInversionCharValue2, shiftAmt );
	
	        i += 4;       
	       
	        preInversionCharValue1 <<= 8 ; 
	        
	        preInversionCharValue1 |= preInversionCharValue2; 
	        
	        char chars[] = Character.toChars(preInversionCharValue1);
	        
	        result.append( chars[0] );
	        
	 
	 
		}
		return result.toString();
	}
	
	
	private static int unScrambleByte( int theByte, int shiftAmount )
	{
		
		if( shiftAmount > 0x8 ) 
			throw new ArithmeticException( "shift must be less than or equal to 8" );
	
		// Casting to byte keeps only the low eight bits before the complement, and the mask
		// removes sign extension: 0x2f8 >> 2 gives 0xbe, which becomes 0x41.
		return (~(byte)(theByte >> shiftAmount )) & 0xff;
	}
	
}
