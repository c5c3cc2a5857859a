/*
 * Builds the text for one event from the layout's output, or the raw message plus a newline when
 * no layout is set. Each stack trace line of an attached throwable then follows on its own line.
 */
package galralia.corebanking.frm.common.log4j;

import bxm.common.log4j.WritersAppender;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public abstract class CoreBnkgWritersAppender extends WritersAppender 
{
	protected String createMessage(LoggingEvent event) 
	{		
		ThrowableInformation th = event.getThrowableInformation() ;

		if ( th == null ) {
			if(layout == null)
				return event.getMessage().toString() + "\n";
			else
				return layout.format(event);
		}
		else {
			String appendStr;
			
			if(layout == null)
				appendStr = event.getMessage().toString() + "\n";
			else
				appendStr = layout.format(event);
	        
			for ( String str : th.getThrowableStrRep() ) {
	            appendStr += (str + "\n");
	        }
			
			return appendStr ;
		}
		
	}
};
