/*
 * Deletes configuration items whose numeric ids are read as tokens from an input file, and logs
 * each step to a companion log file. The arguments are host, user id, password and input file
 * name, and the log is that name plus ".log". After an ApiSDSession is opened, the loop reads ids
 * until it meets -1. It looks each id up, then deletes and saves the first match. An id with no
 * match is skipped and logs only its iteration line.
 */
import com.hp.itsm.api.ApiSDSession;
import com.hp.itsm.api.interfaces.IConfigurationItem;
import com.hp.itsm.api.interfaces.IConfigurationItemHome;
import com.hp.itsm.api.interfaces.IConfigurationItemWhere;

import java.io.FileWriter;
import java.util.Date;

class DeleteCI
{
	public static void main(String args[])
	{
		System.out.println("Main");
		String wsHost = args[0];
		String id = args[1];
		String pwd = args[2];
		String fileName = args[3];
		System.out.println("Params done");
		//Open file for writting
		try
		{
			System.out.println("Open FileWriter...");
			// Append mode (true) keeps entries from earlier runs. Every write below ends its line
			// with \r\n.
			FileWriter _out = new FileWriter(fileName+".log",true);
			System.out.println("Open FileWriter done");
			try
			{
				Date fInicioMain = new Date();
				//Save start time to output file
				_out.write("==================================\r\n");
				_out.write("Relation Export Started: "+fInicioMain+"\r\n");
				
				
				ApiSDSession session = null;
				//Open connection
				try
				{
					session = ApiSDSession.openSession(wsHost,id,pwd);
					System.out.println("Connection succesful");
					_out.write("Connection Succesful to "+wsHost+"\r\n");
				}
				catch(RuntimeException e)
				{
					System.out.println("Connection failed: "+e.getMessage());
					_out.write("Connection failed: "+e.getMessage()+"\r\n");
					_out.close();
					return;
				}
				
				_out.write("Open file"+fileName+"\r\n");
				//Open file for reading
				TextReader _ins = new TextReader(fileName);
				IConfigurationItemHome mCiHome = session.getConfigurationItemHome();
				
				//Start reading loop
				int intEntrada = 0;
				int salida = 0;
				_out.write("Begin processing loop\r\n");
				while(true)
				{
					//Read the next CI id, -1 ends the input
					intEntrada = _ins.readInt();
					// The counter goes up before the -1 check, so an input of three ids logs
					// Iteration 1 to 4, and the last one is the terminator.
					salida++;
					_out.write("Iteration "+salida+"\r\n");
					if(intEntrada == -1)
					{
						_out.write("Processing finished\r\n");
						break;
					}
				
					IConfigurationItemWhere icw = mCiHome.createConfigurationItemWhere();
					icw.addCriteriumOnID(new Long(intEntrada));
					IConfigurationItem[] mCiFrom = mCiHome.findConfigurationItem(icw);
				
					// The lookup is by exact id, so at most the first element is used even if more
					// are returned.
					if(mCiFrom.length>0)
					{
						_out.write("Found CI\r\n");
						IConfigurationItem x = mCiFrom[0];
						
						
						_out.write("Delete CI\r\n");
						x.delete();
						_out.write("Save CI\r\n");
						x.save();
						_out.write("Done with CI\r\n");
					}
				}
			}
			catch(Exception ex)
			{
				// Any exception from lookup or deletion ends the whole loop and the remaining ids
				// are not processed, but the log is still flushed and closed below.
				_out.write("Error processing: "+ex.getMessage()+"\r\n");
			}
			
			_out.flush();
			_out.close();
		}
		catch(Exception e)
		{
			// A failure to open or write the log is swallowed, and the program ends without
			// further output.
			return;
		}
	}
}
