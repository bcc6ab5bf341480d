/*
 * Gives the app read and write access to one SQLite database. The database is kept as a single
 * instance, opened from a file under the app's data directory, and copied from a bundled asset the
 * first time. Callers obtain the object through getInstance(Context) and then use its public
 * methods. Each public method first calls inicializar() to create the inner table helpers, then
 * hands the call to one of them. All helpers share the static bd handle and mContext, and they
 * call one another: participants load their pincho, pinchos check the user's bet, and padrinos
 * load their participants. That is why every helper must exist before any query runs. Each write
 * runs in its own transaction, and a failure is logged and rolled back.
 */
package com.RalraNex.a2012.datos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.RalraNex.a2012.R;
import com.RalraNex.a2012.modelo.Apuesta;
import com.RalraNex.a2012.modelo.Padrino;
import com.RalraNex.a2012.modelo.Participante;
import com.RalraNex.a2012.modelo.Pincho;
import com.RalraNex.a2012.modelo.Usuario;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Two kinds of state live here. The database handle and the context are static and shared, while
 * the table helpers belong to the instance and are created lazily.
 */
public class DAO_DB {

	/**
	 * Holds the single instance, set on the first getInstance call and returned unchanged
	 * afterwards.
	 */
	private static DAO_DB adaptadorBd=null;
	
	/**
	 * Replaced on every getInstance call, even after the database is already open. It supplies
	 * resources, assets and the app-name log tag used by every error log here.
	 */
	private static Context mContext;

	/**
	 * The open database handle that every inner helper reads directly. It stays null until the
	 * first getInstance call.
	 */
	private static SQLiteDatabase bd=null;

	/**
	 * This field and the helper fields below stay null until inicializar runs. Every public method
	 * calls inicializar first because the helpers reach into each other's fields during queries.
	 */
	private DAO_Participantes participantes;

	private DAO_Pinchos pinchos;

	private DAO_Padrinos padrinos;

	/**
	 * Besides its own public methods, pinchos reads this helper to mark which pincho the user has
	 * bet on.
	 */
	private DAO_Apuestas apuestas;
	
	private DAO_Usuarios usuarios;
	
	/**
	 * Wraps the Version table. Its number is separate from SQLite's own user_version.
	 */
	private DAO_Version versiones;

	/**
	 * Runs a batch of SQL statements in one transaction and then stores the given version number
	 * in the Version table. A statement that throws is logged with its text and skipped, so the
	 * remaining statements still run. bd must already be open through getInstance, because this
	 * method only creates the helpers.
	 */
	public void actualizarBaseDatos(int version, ArrayList<String> sentencias) {
		inicializar();
		bd.beginTransaction();
		for (int i=0;i<sentencias.size();i++)
		{
			// Line breaks and tabs become spaces, so a statement written over several lines runs
			// as one line. For example, "CREATE TABLE X(\n\ta TEXT)" becomes "CREATE TABLE X(  a
			// TEXT)" before trim.
			String sentencia= sentencias.get(i).replace("\n"," ").replace("\r"," ").replace("\t"," ").trim();
			try {
				bd.execSQL(sentencia);
			}
			catch (Exception e)
			{
				Log.e(mContext.getString(R.string.app_name), sentencia);
			}
		}
		
		// The transaction is marked successful whatever happened, because each statement's failure
		// was already caught above. Every statement that did succeed is therefore committed.
		bd.setTransactionSuccessful();
		bd.endTransaction();
		// Runs after endTransaction, in its own step. If it fails, the schema changes are already
		// committed while the old version number remains.
		versiones.setVersion(version);
	}


	/**
	 * The stored context is replaced on every call. Only the first call creates the instance,
	 * makes sure the Databases folder exists, copies the asset if the database file is absent, and
	 * opens bd. Later calls return the cached instance without reopening anything.
	 */
	public static DAO_DB getInstance(Context cxt)	
	{
		mContext=cxt;
		// The path is dataDir + "/Databases/" + the Nombre_BD string resource. It is computed on
		// every call but used only when the instance is first built.
		String rutaBaseDatos = mContext.getApplicationInfo().dataDir + 
				"/Databases/" + mContext.getResources().getString(R.string.Nombre_BD);

		if (adaptadorBd==null){
			adaptadorBd=new DAO_DB();

			//Si no existe el directorio, lo creamos.
			File fbase=new File(mContext.getApplicationInfo().dataDir + 	"/Databases");
			// mkdir creates just this one folder level, so the parent data directory must already
			// exist.
			if(!fbase.exists())
				fbase.mkdir();	
			File fbase2=new File(rutaBaseDatos);	
			// The asset is copied only when no file exists at the path, so a database already on
			// the device, with its data, is never overwritten by the bundled copy.
			if(!fbase2.exists()){		
				
				// A failed copy is only logged. openOrCreateDatabase then opens whatever is at the
				// path, or creates an empty database if nothing was written.
				copyFileFromAssets("BaseDatos.db", rutaBaseDatos);
				bd=SQLiteDatabase.openOrCreateDatabase(rutaBaseDatos,null);
			}
			else{				
				bd = SQLiteDatabase.openOrCreateDatabase(rutaBaseDatos, null);
			}
			
			bd.getVersion();
			Log.v("Version", "" + bd.getVersion());
		}

		return adaptadorBd;
	}

	/**
	 * Copies an asset byte for byte in 1024-byte chunks. Any exception is only logged, and a
	 * partly written file may then remain. Both streams are closed either way.
	 */
	private static void copyFileFromAssets(String fileInput, String fileOutput) {
		// Open the file
		try (InputStream in = mContext.getResources().getAssets().open(fileInput);
			OutputStream out = new FileOutputStream(fileOutput)) {
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream. Each pass writes only the bytes actually read, so
			// a 2500-byte asset is copied as 1024, 1024 and 452 bytes.
			while((read = in.read(buffer)) !=-1){
				out.write(buffer, 0, read);
			}
			out.flush();
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
	}

	/**
	 * Creates only the helpers that are still null. After the first call each call is just six
	 * null checks, and the same helper objects are reused for the life of the instance.
	 */
	private void inicializar()
	{
		if (participantes==null)
			participantes=new DAO_Participantes();
		if (pinchos==null)
			pinchos=new DAO_Pinchos();
		if (padrinos==null)
			padrinos=new DAO_Padrinos();
		if (apuestas==null)
			apuestas=new DAO_Apuestas();
		if (usuarios==null)
			usuarios=new DAO_Usuarios();
		if (versiones==null)
			versiones=new DAO_Version();
	}
	
	/**
	 * Reads and writes the version number kept in the Version table's numeroVersion column.
	 */
	class DAO_Version
	{
		public int getVersion()
		{
			// Reads every row. The loop keeps the value of the last row, and an empty table yields
			// 0.
			Cursor cursor=bd.rawQuery("SELECT * from Version ", new String[]{});
			int version=0;
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					version= cursor.getInt(cursor.getColumnIndex("numeroVersion"));
				}
			}
			cursor.close();
			return version;
		}
		/**
		 * The choice depends on the stored value, not the row count. A positive stored version
		 * makes the UPDATE overwrite numeroVersion in every row; 0 or an empty table makes it
		 * insert a new row. Any exception is discarded without logging. For example, on an empty
		 * table setVersion(3) inserts 3, and a later setVersion(4) updates that row to 4.
		 */
		public void setVersion(int _version)
		{
			try
			{
				if (getVersion()>0)
					bd.execSQL("UPDATE Version SET numeroVersion = ?", new String[]{String.valueOf(_version)});
				else
					bd.execSQL("INSERT INTO Version VALUES(?)", new String[]{String.valueOf(_version)});
				
			}
			catch (Exception ex)
			{}
		}
	}
	
	/**
	 * Maps the Propuestas table onto Pincho objects. The constants hold the column names, and
	 * NOMBRETABLA holds the table name.
	 */
	class DAO_Pinchos {

		static final String ID = "ID";
		static final String NOMBRE = "Nombre";
		static final String DESCRIPCION = "Descripcion";
		static final String FOTO = "Url_Foto";
		static final String FAVORITO = "Favorito";
		/**
		 * The Apuestas column serves as the pincho's score: it is read into setPuntuacion and
		 * written by the two score setters.
		 */
		static final String VOTOS = "Apuestas";
		static final String FK_PARTICIPANTE = "FK_Participante";
		static final String NOMBRETABLA = "Propuestas";	


		/**
		 * Returns the pincho with this ID, or null if there is none. The bet flag is not set here.
		 */
		public Pincho getPincho(int _idPincho)
		{
			Pincho pincho=null;
			Cursor cursor=bd.query(DAO_Pinchos.NOMBRETABLA, 
					new String []{
					DAO_Pinchos.ID,
					DAO_Pinchos.NOMBRE,
					DAO_Pinchos.DESCRIPCION,
					DAO_Pinchos.FOTO,
					DAO_Pinchos.FAVORITO,
					DAO_Pinchos.VOTOS,
					DAO_Pinchos.FK_PARTICIPANTE
					},
					DAO_Pinchos.ID + "=" + _idPincho, 
					null, null, null, DAO_Pinchos.ID);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					pincho=new Pincho();
					pincho.setIdentificador(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.ID)));
					pincho.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.NOMBRE)));
					pincho.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.DESCRIPCION)));
					pincho.setFoto(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.FOTO)));
					// Favorito is stored as an integer, and only 1 maps to true. Any other value,
					// including NULL (which getInt reads as 0), gives false.
					int fav= cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.FAVORITO));
					if (fav==1)
						pincho.setFavorito(true);
					else
						pincho.setFavorito(false);
					pincho.setPuntuacion(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.VOTOS)));
				}
			}
			cursor.close();
			return pincho;
		}

		/**
		 * Finds the pincho whose FK_Participante matches. If a participant has several, the loop
		 * keeps the last row in ID order, and it returns null if there is none.
		 */
		public Pincho getPinchoParticipante(int _fkparticipante)
		{
			Pincho pincho=null;
			Cursor cursor=bd.query(DAO_Pinchos.NOMBRETABLA, 
					new String []{
					DAO_Pinchos.ID,
					DAO_Pinchos.NOMBRE,
					DAO_Pinchos.DESCRIPCION,
					DAO_Pinchos.FOTO,
					DAO_Pinchos.FAVORITO,
					DAO_Pinchos.VOTOS,
					DAO_Pinchos.FK_PARTICIPANTE
					},
					DAO_Pinchos.FK_PARTICIPANTE + "=" + _fkparticipante, 
					null, null, null, DAO_Pinchos.ID);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					pincho=new Pincho();
					pincho.setIdentificador(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.ID)));
					pincho.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.NOMBRE)));
					pincho.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.DESCRIPCION)));
					pincho.setFoto(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.FOTO)));
					int fav= cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.FAVORITO));
					if (fav==1)
						pincho.setFavorito(true);
					else
						pincho.setFavorito(false);
					pincho.setPuntuacion(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.VOTOS)));
					
					// The bet is queried up to twice for each row. The flag is only ever set to
					// true here; when the bet points elsewhere, or there is no bet, setApuesta is
					// not called.
					if (apuestas.getApuestaUsuario()!=null && apuestas.getApuestaUsuario().getFK_Pincho()==pincho.getIdentificador())
					{
						pincho.setApuesta(true);
					}
				}
			}
			cursor.close();
			return pincho;
		}

		/**
		 * Overwrites one pincho's score in its own transaction. An ID that matches no row updates
		 * nothing and raises no error. On an exception, endTransaction runs without
		 * setTransactionSuccessful, so the update is rolled back.
		 */
		public void setPuntuacionPincho(int idPincho, int puntuacion) {
			ContentValues cvcActualizacion = new ContentValues();
			cvcActualizacion.put(DAO_Pinchos.VOTOS, puntuacion);
			try 
			{ 
				bd.beginTransaction();
				bd.update(DAO_Pinchos.NOMBRETABLA, cvcActualizacion, DAO_Pinchos.ID + "=" + idPincho, null);
				bd.setTransactionSuccessful();
			} 
			catch (Exception ex) { 
				Log.e(mContext.getString(R.string.app_name), ex.toString()); 
			} 
			finally { 
				bd.endTransaction();
			}
		}
		
		/**
		 * Each inner array is {score, id}. For example, {{5, 12}, {0, 7}} sets Apuestas to 5 on ID
		 * 12 and to 0 on ID 7. All updates commit together or roll back together. An inner array
		 * shorter than two elements throws, and that rolls back the whole batch. An empty outer
		 * array commits nothing.
		 */
		public void setPuntuacionesPinchos(int[][] puntuaciones)
		{
			try 
			{
				bd.beginTransaction();
				for(int i=0;i<puntuaciones.length;i++)
				{
					ContentValues cvcActualizacion = new ContentValues();
					cvcActualizacion.put(DAO_Pinchos.VOTOS, puntuaciones[i][0]);
					bd.update(DAO_Pinchos.NOMBRETABLA, cvcActualizacion, DAO_Pinchos.ID + "=" + puntuaciones[i][1], null);
				}
				bd.setTransactionSuccessful();
			} 
			catch (Exception ex) { 
				Log.e(mContext.getString(R.string.app_name), ex.toString());				
			} 
			finally { 
				bd.endTransaction();
			}
		}

		public ArrayList<Pincho> getPinchos()
		{

			// An empty term becomes the pattern "%%", which matches every row whose folded name is
			// not NULL.
			return getPinchosBuscar("");
		}

		/**
		 * Searches pinchos by name and sorts them by score, highest first, with ties broken by the
		 * same folded name. The bet is read once before the loop, and each result's bet flag is
		 * then set true or false explicitly.
		 */
		public ArrayList<Pincho> getPinchosBuscar(String _nombre)
		{
			Apuesta apuesta=apuestas.getApuestaUsuario();
			ArrayList<Pincho> pinchos=new ArrayList<Pincho>();
			// The WHERE and the secondary ORDER BY apply the same five nested REPLACE calls to
			// UPPER(Nombre). The search argument gets UPPER and one REPLACE of its own, so its
			// text is folded differently from the column's.
			String buscar="SELECT * from Propuestas " +
			"WHERE REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(Nombre),'\u00c3\ufffd','A'), '\u00c3\u2030','E'),'\u00c3\ufffd','I'),'\u00c3\u201c','O'),'\u00c3\u0161','U') LIKE REPLACE(UPPER( ? ),'\u00c3\u00b1','\u00c3\u2018')"+
			" ORDER BY Apuestas DESC,  REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(Nombre),'\u00c3\ufffd','A'), '\u00c3\u2030','E'),'\u00c3\ufffd','I'),'\u00c3\u201c','O'),'\u00c3\u0161','U') ASC";
			// The term is passed as a bound argument, so quotes in it cannot break the SQL. Any %
			// or _ it contains still acts as a LIKE wildcard.
			Cursor cursor=bd.rawQuery(buscar, new String[]{"%" + _nombre + "%"});
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					Pincho pincho=new Pincho();
					pincho.setIdentificador(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.ID)));
					pincho.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.NOMBRE)));
					pincho.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.DESCRIPCION)));
					pincho.setFoto(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.FOTO)));
					int fav= cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.FAVORITO));
					if (fav==1)
						pincho.setFavorito(true);
					else
						pincho.setFavorito(false);
					pincho.setPuntuacion(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.VOTOS)));
					if (apuesta!=null)
					{
						if (apuesta.getFK_Pincho()==pincho.getIdentificador())
							pincho.setApuesta(true);
						else
							pincho.setApuesta(false);
					}
					else
						pincho.setApuesta(false);
					pinchos.add(pincho);
				}
			}
			cursor.close();
			return pinchos;
		}

		/**
		 * Returns pinchos with Favorito = 1, highest score first, or an empty list.
		 * FK_Participante is not selected, and the bet flag is left unset.
		 */
		public ArrayList<Pincho> getPinchosFavoritos()
		{
			ArrayList<Pincho> pinchos=new ArrayList<Pincho>();

			Cursor cursor=bd.query(DAO_Pinchos.NOMBRETABLA, 
					new String []{
					DAO_Pinchos.ID,
					DAO_Pinchos.NOMBRE,
					DAO_Pinchos.DESCRIPCION,
					DAO_Pinchos.FOTO,
					DAO_Pinchos.FAVORITO,
					DAO_Pinchos.VOTOS
					},
					DAO_Pinchos.FAVORITO + "=1", 
					null, null, null, DAO_Pinchos.VOTOS+" desc");
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					Pincho pincho=new Pincho();
					pincho.setIdentificador(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.ID)));
					pincho.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.NOMBRE)));
					pincho.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.DESCRIPCION)));
					pincho.setFoto(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.FOTO)));
					int fav= cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.FAVORITO));
					if (fav==1)
						pincho.setFavorito(true);
					else
						pincho.setFavorito(false);
					pincho.setPuntuacion(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.VOTOS)));
					pinchos.add(pincho);
				}
			}
			cursor.close();
			return pinchos;
		}
		
		/**
		 * Returns null when the user has no bet, or when the bet's ID matches no Propuestas row.
		 * Otherwise the returned pincho is always marked as the bet.
		 */
		public Pincho getPinchoApuesta()
		{
			Pincho pincho=null;
			Apuesta apuesta=apuestas.getApuestaUsuario();
			if (apuesta!=null)
			{

				// This query runs only when a bet exists. The cursor is opened and closed inside
				// this block, so no cursor is left open when there is no bet.
				Cursor cursor=bd.query(DAO_Pinchos.NOMBRETABLA, 
						new String []{
						DAO_Pinchos.ID,
						DAO_Pinchos.NOMBRE,
						DAO_Pinchos.DESCRIPCION,
						DAO_Pinchos.FOTO,
						DAO_Pinchos.FAVORITO,
						DAO_Pinchos.VOTOS
						},
						DAO_Pinchos.ID + "=" + apuesta.getFK_Pincho(), 
						null, null, null, DAO_Pinchos.ID);
				if (cursor.getCount()>0)
				{
					while (cursor.moveToNext())
					{
						pincho=new Pincho();
						pincho.setIdentificador(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.ID)));
						pincho.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.NOMBRE)));
						pincho.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.DESCRIPCION)));
						pincho.setFoto(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.FOTO)));
						int fav= cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.FAVORITO));
						if (fav==1)
							pincho.setFavorito(true);
						else
							pincho.setFavorito(false);
						pincho.setPuntuacion(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.VOTOS)));
						pincho.setApuesta(true);
					}
				}
				cursor.close();
			}
			return pincho;
		}

		/**
		 * Returns at most ten pinchos with a score above zero, highest first. Pinchos with a score
		 * of 0 or below never appear.
		 */
		public ArrayList<Pincho> getPinchosValorados()
		{
			ArrayList<Pincho> pinchos=new ArrayList<Pincho>();

			Cursor cursor=bd.query(DAO_Pinchos.NOMBRETABLA, 
					new String []{
					DAO_Pinchos.ID,
					DAO_Pinchos.NOMBRE,
					DAO_Pinchos.DESCRIPCION,
					DAO_Pinchos.FOTO,
					DAO_Pinchos.FAVORITO,
					DAO_Pinchos.VOTOS
					},
					DAO_Pinchos.VOTOS + ">0", 
					null, null, null, DAO_Pinchos.VOTOS+" DESC", " 10");
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					Pincho pincho=new Pincho();
					pincho.setIdentificador(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.ID)));
					pincho.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.NOMBRE)));
					pincho.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.DESCRIPCION)));
					pincho.setFoto(cursor.getString(cursor.getColumnIndex(DAO_Pinchos.FOTO)));
					int fav= cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.FAVORITO));
					if (fav==1)
						pincho.setFavorito(true);
					else
						pincho.setFavorito(false);
					pincho.setPuntuacion(cursor.getInt(cursor.getColumnIndex(DAO_Pinchos.VOTOS)));
					pinchos.add(pincho);
				}
			}
			cursor.close();
			return pinchos;
		}

		/**
		 * Stores the boolean as 1 or 0, matching the Favorito == 1 check in the readers and the
		 * Favorito = 1 filter in getPinchosFavoritos. Like the score setters, a failure is logged
		 * and rolled back.
		 */
		public void actualizarFavorito(int _idPincho, boolean favorito)
		{
			ContentValues cvcActualizacion = new ContentValues();
			if (favorito)
				cvcActualizacion.put(DAO_Pinchos.FAVORITO, 1);
			else
				cvcActualizacion.put(DAO_Pinchos.FAVORITO, 0);
			try 
			{ 
				bd.beginTransaction();
				bd.update(DAO_Pinchos.NOMBRETABLA, cvcActualizacion, DAO_Pinchos.ID + "=" + _idPincho, null);
				bd.setTransactionSuccessful();
			} 
			catch (Exception ex) { 
				Log.e(mContext.getString(R.string.app_name), ex.toString());
				
			} 
			finally { 
				bd.endTransaction();
			}

		}
	}	

	/**
	 * Maps the Padrinos table onto Padrino objects. Two of the single lookups also attach the
	 * padrino's participants.
	 */
	class DAO_Padrinos {	
		static final String ID = "ID";
		static final String NOMBRE = "Nombre";
		static final String DIRECCION = "Direccion";
		static final String TELEFONO = "Telefono";
		static final String URLWEB = "urlweb";
		/**
		 * IMAGEN and FOTO both name the url_foto column, so setImagen and setUrl_foto always
		 * receive the same value.
		 */
		static final String IMAGEN = "url_foto";
		static final String DESCRIPCION ="Descripcion";
		static final String LOCALIDAD ="Localidad";
		static final String PROVINCIA ="Provincia";
		static final String LATITUD ="Latitud";
		static final String LONGITUD ="Longitud";
		static final String FOTO ="url_foto";
		static final String TWITTER ="urltwitter";
		static final String FACEBOOK ="urlfacebook";
		static final String SOLIDARIO ="Solidario";
		static final String FK_PREMIO = "FK_Premio";								
		static final String NOMBRETABLA = "Padrinos";

		/**
		 * Returns the padrino with this ID, or null. Loading its participants fans out into more
		 * queries. With n participants, each owning one pincho, this call runs 1 padrino query, 1
		 * participant query, and for each participant 1 pincho query plus up to 2 bet queries. For
		 * n = 4 that is up to 14 queries.
		 */
		public Padrino getPadrino(int _idPadrino)
		{
			Padrino padrino=null;
			Cursor cursor=bd.query(DAO_Padrinos.NOMBRETABLA, 
					new String []{
					DAO_Padrinos.ID,
					DAO_Padrinos.NOMBRE,
					DAO_Padrinos.DIRECCION,
					DAO_Padrinos.TELEFONO,
					DAO_Padrinos.URLWEB,
					DAO_Padrinos.IMAGEN,
					DAO_Padrinos.DESCRIPCION,
					DAO_Padrinos.LOCALIDAD,
					DAO_Padrinos.PROVINCIA,
					DAO_Padrinos.LATITUD,
					DAO_Padrinos.LONGITUD,
					DAO_Padrinos.FOTO,
					DAO_Padrinos.FACEBOOK,
					DAO_Padrinos.TWITTER,
					DAO_Padrinos.SOLIDARIO,
					DAO_Padrinos.FK_PREMIO
					},
					DAO_Padrinos.ID + "=" + _idPadrino, 
					null, null, null, DAO_Padrinos.ID);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					padrino=new Padrino();
					padrino.setId(cursor.getInt(cursor.getColumnIndex(DAO_Padrinos.ID)));
					padrino.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.NOMBRE)));
					padrino.setDireccion(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.DIRECCION)));
					padrino.setTelefono(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.TELEFONO)));
					padrino.setUrlWeb(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.URLWEB)));
					padrino.setImagen(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.IMAGEN)));
					padrino.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.DESCRIPCION)));
					padrino.setLocalidad(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.LOCALIDAD)));
					padrino.setProvincia(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.PROVINCIA)));
					padrino.setLatitud(cursor.getDouble(cursor.getColumnIndex(DAO_Padrinos.LATITUD)));
					padrino.setLongitud(cursor.getDouble(cursor.getColumnIndex(DAO_Padrinos.LONGITUD)));
					padrino.setUrl_foto(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.FOTO)));
					padrino.setUrlFacebook(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.FACEBOOK)));
					padrino.setUrlTwitter(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.TWITTER)));
					// Solidario follows the same rule as Favorito: only the integer 1 gives true.
					int sol=cursor.getInt(cursor.getColumnIndex(DAO_Padrinos.SOLIDARIO));
					if (sol==1)
						padrino.setSolidario(true);
					else
						padrino.setSolidario(false);
					
					padrino.setParticipantes(participantes.getParticipantesPadrino(padrino.getId()));
				}
			}
			cursor.close();
			return padrino;
		}

		public ArrayList<Padrino> getPadrinos()
		{
			return getPadrinosBuscar("");
		}

		/**
		 * Searches padrinos by name and sorts them by folded name. Unlike the single lookups, it
		 * does not load participants, so each result's participant list is left unset.
		 */
		public ArrayList<Padrino> getPadrinosBuscar(String nombre)
		{
			ArrayList<Padrino> padrinos=new ArrayList<Padrino>();
			// Five nested REPLACE calls turn five characters in the uppercased name into the plain
			// vowels A, E, I, O and U. The same expression is applied in the WHERE and the ORDER
			// BY so filtering and sorting agree.
			String buscar="SELECT * FROM Padrinos " +
			"WHERE REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(Nombre),'\u00c1','A'), '\u00c9','E'),'\u00cd','I'),'\u00d3','O'),'\u00da','U') LIKE REPLACE(UPPER( ? ),'\u00c3\u00b1','\u00c3\u2018')"+
			" ORDER BY REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(Nombre),'\u00c1','A'), '\u00c9','E'),'\u00cd','I'),'\u00d3','O'),'\u00da','U') ASC";
			Cursor cursor= bd.rawQuery(buscar, new String []{"%" + nombre + "%"});
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					Padrino p= new Padrino();
					p.setId(cursor.getInt(cursor.getColumnIndex(DAO_Padrinos.ID)));
					p.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.NOMBRE)));
					p.setDireccion(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.DIRECCION)));
					p.setTelefono(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.TELEFONO)));
					p.setUrlWeb(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.URLWEB)));
					p.setImagen(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.IMAGEN)));
					p.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.DESCRIPCION)));
					p.setLocalidad(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.LOCALIDAD)));
					p.setProvincia(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.PROVINCIA)));
					p.setLatitud(cursor.getDouble(cursor.getColumnIndex(DAO_Padrinos.LATITUD)));
					p.setLongitud(cursor.getDouble(cursor.getColumnIndex(DAO_Padrinos.LONGITUD)));
					p.setUrl_foto(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.FOTO)));
					p.setUrlFacebook(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.FACEBOOK)));
					p.setUrlTwitter(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.TWITTER)));
					int sol = cursor.getInt(cursor.getColumnIndex(DAO_Padrinos.SOLIDARIO));
					if (sol==1)
						p.setSolidario(true);
					else
						p.setSolidario(false);
					padrinos.add(p);
				}
			}
			cursor.close();
			return padrinos;
		}		

		/**
		 * Finds the padrino through the participant's FK_Padrino. If the participant does not
		 * exist or has no padrino, the subquery yields NULL, ID = NULL matches nothing, and the
		 * method returns null.
		 */
		public Padrino getPadrinoParticipante(int _idParticipante)
		{
			Padrino padrino=null;
			String sql= "SELECT * FROM Padrinos " + 
			"WHERE ID = (SELECT FK_Padrino FROM Participantes WHERE id =" + _idParticipante + ")";
			Cursor cursor= bd.rawQuery(sql, null);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					padrino=new Padrino();
					padrino.setId(cursor.getInt(cursor.getColumnIndex(DAO_Padrinos.ID)));
					padrino.setNombre(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.NOMBRE)));
					padrino.setDireccion(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.DIRECCION)));
					padrino.setTelefono(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.TELEFONO)));
					padrino.setUrlWeb(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.URLWEB)));
					padrino.setImagen(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.IMAGEN)));
					padrino.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.DESCRIPCION)));
					padrino.setLocalidad(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.LOCALIDAD)));
					padrino.setProvincia(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.PROVINCIA)));
					padrino.setLatitud(cursor.getDouble(cursor.getColumnIndex(DAO_Padrinos.LATITUD)));
					padrino.setLongitud(cursor.getDouble(cursor.getColumnIndex(DAO_Padrinos.LONGITUD)));
					padrino.setUrl_foto(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.FOTO)));
					padrino.setUrlFacebook(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.FACEBOOK)));
					padrino.setUrlTwitter(cursor.getString(cursor.getColumnIndex(DAO_Padrinos.TWITTER)));
					int sol=cursor.getInt(cursor.getColumnIndex(DAO_Padrinos.SOLIDARIO));
					if (sol==1)
						padrino.setSolidario(true);
					else
						padrino.setSolidario(false);
					
					padrino.setParticipantes(participantes.getParticipantesPadrino(padrino.getId()));
				}
			}
			cursor.close();
			return padrino;
		}
	}

	/**
	 * Maps the Participantes table onto Participante objects, attaching each participant's pincho
	 * in every method except getParticipantePincho.
	 */
	class DAO_Participantes {	
		static final String ID = "ID";
		static final String NOMBRE = "Nombre";
		static final String COCINERO = "Chef";
		static final String DIRECCION = "Direccion";
		static final String TELEFONO = "Telefono";
		static final String POBLACION = "Poblacion";
		static final String PROVINCIA = "Provincia";
		static final String LONGITUD = "Longitud";
		static final String LATITUD = "Latitud";
		static final String PADRINO_FK = "FK_Padrino";
		static final String IMAGEN ="urlImagen";
		static final String TWITTER ="urltwitter";
		static final String FACEBOOK ="urlfacebook";
		static final String DESCRIPCION="Descripcion";
		static final String WEB="urlweb";
		
		static final String NOMBRETABLA = "Participantes";

		/**
		 * Returns the participant with this ID, with chef, description, links and its pincho
		 * filled in, or null if there is none.
		 */
		public Participante getParticipante(int _idParticipante)
		{
			Participante participante=null;
			Cursor cursor=bd.query(DAO_Participantes.NOMBRETABLA, 
					new String[]{DAO_Participantes.ID,DAO_Participantes.NOMBRE,DAO_Participantes.COCINERO,DAO_Participantes.DIRECCION,DAO_Participantes.TELEFONO,DAO_Participantes.POBLACION,DAO_Participantes.PROVINCIA,
					DAO_Participantes.LONGITUD,DAO_Participantes.LATITUD,DAO_Participantes.PADRINO_FK,DAO_Participantes.IMAGEN,DAO_Participantes.TWITTER,DAO_Participantes.FACEBOOK,DAO_Participantes.DESCRIPCION,DAO_Participantes.WEB},
					DAO_Participantes.ID + "=" + _idParticipante, 
					null, null, null, DAO_Participantes.ID);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					// The constructor takes latitude before longitude, while the projection lists
					// Longitud first. Columns are fetched by name, so only the argument order
					// matters.
					participante = new Participante(cursor.getInt(cursor.getColumnIndex(DAO_Participantes.ID)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.NOMBRE)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.COCINERO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.DIRECCION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.TELEFONO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.POBLACION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.PROVINCIA)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LATITUD)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LONGITUD))
							);
					// Sets Chef again with the same value already passed to the constructor as its
					// third argument.
					participante.setChef(cursor.getString(cursor.getColumnIndex(DAO_Participantes.COCINERO)));
					participante.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Participantes.DESCRIPCION)));
					participante.setUrlImagen(cursor.getString(cursor.getColumnIndex(DAO_Participantes.IMAGEN)));
					participante.setUrlFacebook(cursor.getString(cursor.getColumnIndex(DAO_Participantes.FACEBOOK)));
					participante.setUrlTwitter(cursor.getString(cursor.getColumnIndex(DAO_Participantes.TWITTER)));
					participante.setUrlWeb(cursor.getString(cursor.getColumnIndex(DAO_Participantes.WEB)));
					// Attaches the pincho through getPinchoParticipante, which also sets its bet
					// flag when the bet points to that pincho.
					participante.setPincho(pinchos.getPinchoParticipante(participante.getIdentificador()));
				}
			}
			cursor.close();
			return participante;
		}

		public ArrayList<Participante> getParticipantes()
		{
			return getParticipantesBuscar("");
		}

		/**
		 * Uses the same name-folding search and sort as getPinchosBuscar, without ordering by
		 * score. Each result gets its description, links and pincho, but setChef is not called.
		 */
		public ArrayList<Participante> getParticipantesBuscar(String _nombre)
		{
			ArrayList<Participante> participantes=new ArrayList<Participante>();
			String buscar="Select * from Participantes WHERE REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(Nombre),'\u00c3\ufffd','A'), '\u00c3\u2030','E'),'\u00c3\ufffd','I'),'\u00c3\u201c','O'),'\u00c3\u0161','U') LIKE REPLACE(UPPER( ? ),'\u00c3\u00b1','\u00c3\u2018')"+
			" ORDER BY REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(UPPER(Nombre),'\u00c3\ufffd','A'), '\u00c3\u2030','E'),'\u00c3\ufffd','I'),'\u00c3\u201c','O'),'\u00c3\u0161','U') ASC";
			Cursor cursor=bd.rawQuery(buscar, new String [] {"%" + _nombre + "%"});

			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					Participante p= new Participante(cursor.getInt(cursor.getColumnIndex(DAO_Participantes.ID)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.NOMBRE)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.COCINERO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.DIRECCION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.TELEFONO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.POBLACION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.PROVINCIA)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LATITUD)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LONGITUD))
							);
					p.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Participantes.DESCRIPCION)));
					p.setUrlImagen(cursor.getString(cursor.getColumnIndex(DAO_Participantes.IMAGEN)));
					p.setUrlFacebook(cursor.getString(cursor.getColumnIndex(DAO_Participantes.FACEBOOK)));
					p.setUrlTwitter(cursor.getString(cursor.getColumnIndex(DAO_Participantes.TWITTER)));
					p.setUrlWeb(cursor.getString(cursor.getColumnIndex(DAO_Participantes.WEB)));
					p.setPincho(pinchos.getPinchoParticipante(p.getIdentificador()));
					participantes.add(p);

				}
			}
			cursor.close();
			return participantes;
		}		

		/**
		 * Finds participants whose pincho name contains the term. The match is a plain LIKE on
		 * Nombre with no folding. IN lists each participant once, even if several of their pinchos
		 * match. There is no ORDER BY, so SQLite decides the order.
		 */
		public ArrayList<Participante> getParticipantesFromBuscarPinchos(String nombre)
		{
			ArrayList<Participante> participantes=new ArrayList<Participante>();
			String buscar="SELECT * FROM " + DAO_Participantes.NOMBRETABLA + " WHERE Id in ( SELECT FK_Participante FROM Propuestas WHERE Nombre LIKE ?)";
			Cursor cursor=bd.rawQuery(buscar,new String[]{"%" + nombre + "%"});

			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					Participante p= new Participante(cursor.getInt(cursor.getColumnIndex(DAO_Participantes.ID)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.NOMBRE)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.COCINERO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.DIRECCION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.TELEFONO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.POBLACION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.PROVINCIA)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LATITUD)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LONGITUD))
							);
					p.setDescripcion(cursor.getString(cursor.getColumnIndex(DAO_Participantes.DESCRIPCION)));
					p.setUrlImagen(cursor.getString(cursor.getColumnIndex(DAO_Participantes.IMAGEN)));
					p.setUrlFacebook(cursor.getString(cursor.getColumnIndex(DAO_Participantes.FACEBOOK)));
					p.setUrlTwitter(cursor.getString(cursor.getColumnIndex(DAO_Participantes.TWITTER)));
					p.setUrlWeb(cursor.getString(cursor.getColumnIndex(DAO_Participantes.WEB)));
					p.setPincho(pinchos.getPinchoParticipante(p.getIdentificador()));
					participantes.add(p);

				}
			}
			cursor.close();
			return participantes;
		}		

		/**
		 * Lists the participants of one padrino, sorted by name, each with its pincho attached.
		 * Description is selected but not set on the results.
		 */
		public ArrayList<Participante> getParticipantesPadrino(int _id)
		{
			ArrayList<Participante> participantes=new ArrayList<Participante>();
			Cursor cursor=bd.query(DAO_Participantes.NOMBRETABLA, 
					new String[]{DAO_Participantes.ID,DAO_Participantes.NOMBRE,DAO_Participantes.COCINERO,DAO_Participantes.DIRECCION,DAO_Participantes.TELEFONO,DAO_Participantes.POBLACION,DAO_Participantes.PROVINCIA,
					DAO_Participantes.LONGITUD,DAO_Participantes.LATITUD,DAO_Participantes.PADRINO_FK,DAO_Participantes.IMAGEN,DAO_Participantes.TWITTER,DAO_Participantes.FACEBOOK,DAO_Participantes.WEB,DAO_Participantes.DESCRIPCION},
					DAO_Participantes.PADRINO_FK + "=" + _id, 
					null, null, null, DAO_Participantes.NOMBRE);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					Participante participante = new Participante(cursor.getInt(cursor.getColumnIndex(DAO_Participantes.ID)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.NOMBRE)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.COCINERO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.DIRECCION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.TELEFONO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.POBLACION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.PROVINCIA)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LATITUD)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LONGITUD))
							);
					participante.setUrlImagen(cursor.getString(cursor.getColumnIndex(DAO_Participantes.IMAGEN)));
					participante.setUrlFacebook(cursor.getString(cursor.getColumnIndex(DAO_Participantes.FACEBOOK)));
					participante.setUrlTwitter(cursor.getString(cursor.getColumnIndex(DAO_Participantes.TWITTER)));
					participante.setUrlWeb(cursor.getString(cursor.getColumnIndex(DAO_Participantes.WEB)));
					participante.setPincho(pinchos.getPinchoParticipante(participante.getIdentificador()));
					participantes.add(participante);
				}
			}
			cursor.close();
			return participantes;
		}

		/**
		 * Looks the row up by the Participantes ID column and returns it with links only. No
		 * pincho, description or chef setter is applied.
		 */
		public Participante getParticipantePincho(int _idParticipante)
		{
			Participante p=null;
			Cursor cursor=bd.query(DAO_Participantes.NOMBRETABLA, 
					new String[]{DAO_Participantes.ID,DAO_Participantes.NOMBRE,DAO_Participantes.COCINERO,DAO_Participantes.DIRECCION,DAO_Participantes.TELEFONO,DAO_Participantes.POBLACION,DAO_Participantes.PROVINCIA,
					DAO_Participantes.LONGITUD,DAO_Participantes.LATITUD,DAO_Participantes.PADRINO_FK,DAO_Participantes.IMAGEN,DAO_Participantes.TWITTER,DAO_Participantes.FACEBOOK,DAO_Participantes.WEB},
					DAO_Participantes.ID + "=" + _idParticipante, 
					null, null, null, DAO_Participantes.ID);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					Participante participante = new Participante(cursor.getInt(cursor.getColumnIndex(DAO_Participantes.ID)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.NOMBRE)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.COCINERO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.DIRECCION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.TELEFONO)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.POBLACION)),
							cursor.getString(cursor.getColumnIndex(DAO_Participantes.PROVINCIA)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LATITUD)),
							cursor.getDouble(cursor.getColumnIndex(DAO_Participantes.LONGITUD))
							);
					participante.setUrlImagen(cursor.getString(cursor.getColumnIndex(DAO_Participantes.IMAGEN)));
					participante.setUrlFacebook(cursor.getString(cursor.getColumnIndex(DAO_Participantes.FACEBOOK)));
					participante.setUrlTwitter(cursor.getString(cursor.getColumnIndex(DAO_Participantes.TWITTER)));
					participante.setUrlWeb(cursor.getString(cursor.getColumnIndex(DAO_Participantes.WEB)));
					p=participante;
				}
			}
			cursor.close();
			return p;
		}		
	}	

	/**
	 * Reads and writes the ApuestaUsuario table. setApuestaUsuario keeps that table at a single
	 * row, holding the ID of the pincho the user bet on.
	 */
	class DAO_Apuestas {	
		static final String ID="FK_Propuesta";
		static final String NOMBRETABLA="ApuestaUsuario";
		/**
		 * Returns the FK_Propuesta of the last row in that column's order, or null if no bet was
		 * made.
		 */
		public Apuesta getApuestaUsuario()
		{
			Apuesta apuesta= null;
			Cursor cursor=bd.query(DAO_Apuestas.NOMBRETABLA, 
					new String[]{DAO_Apuestas.ID},
					null, 
					null, null, null, DAO_Apuestas.ID);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					apuesta = new Apuesta();
					apuesta.setFK_Pincho(cursor.getInt(cursor.getColumnIndex(DAO_Apuestas.ID)));
				}
			}
			cursor.close();
			return apuesta;
		}

		/**
		 * Replaces any existing bet with this ID in one transaction: it deletes all rows, then
		 * inserts one. It returns true only when the insert yields a row ID above zero. If the
		 * insert throws, the delete is rolled back, the earlier bet stays, and the result is
		 * false.
		 */
		public boolean setApuestaUsuario(int id, boolean actualizado)
		{
			ContentValues cvcActualizacion = new ContentValues();
			int resultado=-1;
			cvcActualizacion.put(DAO_Apuestas.ID, id);
			try 
			{	
				bd.beginTransaction();
				bd.delete(DAO_Apuestas.NOMBRETABLA, null, null);
				resultado= (int)bd.insertOrThrow(DAO_Apuestas.NOMBRETABLA, null, cvcActualizacion);
				bd.setTransactionSuccessful();
			} 
			catch (Exception ex) { 
				Log.e(mContext.getString(R.string.app_name), ex.toString());
			} 
			finally { 
				bd.endTransaction();
			}
			return resultado >0;
		}	
	}	

	/**
	 * Reads and writes the Usuario table, which setUsuario keeps at one row.
	 */
	class DAO_Usuarios {	
		static final String GUID="GUID";
		static final String TELEFONO="Telefono";
		static final String EMAIL="Email";
		static final String IMEI="IMEI";
		static final String NOMBRETABLA="Usuario";
		
		//Para crear la tabla
		static final String SCRIPT_CREATE="CREATE TABLE Usuario(GUID TEXT, Telefono TEXT,  Email TEXT, IMEI TEXT)";

		/**
		 * Returns the last row as a Usuario, or null when no one has registered.
		 */
		public Usuario getUsuario()
		{
			Usuario usuario= null;
			Cursor cursor=bd.query(DAO_Usuarios.NOMBRETABLA, 
					new String[]{DAO_Usuarios.GUID,DAO_Usuarios.TELEFONO,DAO_Usuarios.EMAIL,DAO_Usuarios.IMEI},
					null, 
					null, null, null, null);
			if (cursor.getCount()>0)
			{
				while (cursor.moveToNext())
				{
					usuario = new Usuario();
					usuario.setEmail(cursor.getString(cursor.getColumnIndex(DAO_Usuarios.EMAIL)));
					usuario.setGuid(cursor.getString(cursor.getColumnIndex(DAO_Usuarios.GUID)));
					usuario.setTelefono(cursor.getString(cursor.getColumnIndex(DAO_Usuarios.TELEFONO)));
					usuario.setImei(cursor.getString(cursor.getColumnIndex(DAO_Usuarios.IMEI)));
				}
			}
			cursor.close();
			return usuario;
		}

		/**
		 * Replaces the stored user with these four values. The delete and the insert share one
		 * transaction, so if the insert throws, the previous row is kept. Null arguments are
		 * stored as NULL.
		 */
		public void setUsuario(String guid, String telefono, String email,String imei)
		{
			ContentValues cvcActualizacion = new ContentValues();
			cvcActualizacion.put(DAO_Usuarios.GUID, guid);
			cvcActualizacion.put(DAO_Usuarios.TELEFONO, telefono);
			cvcActualizacion.put(DAO_Usuarios.EMAIL, email);
			cvcActualizacion.put(DAO_Usuarios.IMEI, imei);

			try 
			{ 
				bd.beginTransaction();
				bd.delete(DAO_Usuarios.NOMBRETABLA, null, null);
				bd.insertOrThrow(DAO_Usuarios.NOMBRETABLA, null, cvcActualizacion);
				bd.setTransactionSuccessful();
			} 
			catch (Exception ex) { 
				Log.e(mContext.getString(R.string.app_name), ex.toString()); 
			} 
			finally { 
				bd.endTransaction();
			}
		}		

	}	
	
	
	/**
	 * This and each following public method call inicializar and then delegate to one helper.
	 * getInstance must have run first so that bd is open.
	 */
	public Participante getParticipante(int _idParticipante){
		inicializar();
		return participantes.getParticipante(_idParticipante);
	}

	public ArrayList<Participante> getParticipantes(){
		inicializar();
		return participantes.getParticipantes();
	}

	public ArrayList<Participante> getParticipantesPadrino(int _idPadrino){
		inicializar();
		return participantes.getParticipantesPadrino(_idPadrino);
	}
	
	public Pincho getPincho(int _idPincho){
		inicializar();
		return pinchos.getPincho(_idPincho);
	}

	public void setPuntuacionPincho(int _idPincho, int puntuacion)
	{
		inicializar();
		pinchos.setPuntuacionPincho(_idPincho, puntuacion);
	}
	/**
	 * Each entry of puntuaciones is {score, id}; see setPuntuacionesPinchos for the all-or-nothing
	 * behaviour.
	 */
	public void setPuntuacionesPincho(int[][] puntuaciones){
		inicializar();
		pinchos.setPuntuacionesPinchos(puntuaciones);
	}
	public ArrayList<Pincho> getPinchos(){
		inicializar();
		return pinchos.getPinchos();
	}
	
	public ArrayList<Pincho> getPinchosValorados(){
		inicializar();
		return pinchos.getPinchosValorados();
	}

	public ArrayList<Pincho> getPinchosFavoritos(){
		inicializar();
		return pinchos.getPinchosFavoritos();
	}

	public ArrayList<Pincho> getPinchosBuscar(String _nombre){
		inicializar();
		return pinchos.getPinchosBuscar(_nombre);
	}

	/**
	 * Returns the pincho the user bet on, or null when there is no bet or its pincho no longer
	 * exists.
	 */
	public Pincho getPropuesta(){
		inicializar();
		return pinchos.getPinchoApuesta();
	}

	public ArrayList<Participante> getParticipantesFromBuscarPinchos(String _nombre)
	{
		inicializar();
		return participantes.getParticipantesFromBuscarPinchos(_nombre);
	}

	public ArrayList<Participante> getParticipantesBuscar(String _nombre){
		inicializar();
		return participantes.getParticipantesBuscar(_nombre);
	}

	/**
	 * Passes the argument on unchanged; the helper matches it against the Participantes ID column.
	 */
	public Participante getParticipantePincho(int _idPincho){
		inicializar();
		return participantes.getParticipantePincho(_idPincho);
	}

	public ArrayList<Padrino> getPadrinos(){
		inicializar();
		return padrinos.getPadrinos();
	}

	public ArrayList<Padrino> getPadrinosBuscar(String nombre){
		inicializar();
		return padrinos.getPadrinosBuscar(nombre);
	}

	public Padrino getPadrino(int _id){
		inicializar();
		return padrinos.getPadrino(_id);
	}

	public Padrino getPadrinoParticipante(int _idParticipante)
	{
		inicializar();
		return padrinos.getPadrinoParticipante(_idParticipante);
	}

	/**
	 * Stores the favourite flag as 1 or 0 on the pincho with this ID.
	 */
	public void configurarFavorito(int idPincho, boolean favorito)
	{
		inicializar();
		pinchos.actualizarFavorito(idPincho, favorito);
	}

	/**
	 * Returns the current bet, or null. Only its pincho ID is filled in.
	 */
	public Apuesta getApuesta(){
		inicializar();
		return apuestas.getApuestaUsuario();
	}
	
	public Usuario getUsuario(){
		inicializar();
		return usuarios.getUsuario();
	}
	/**
	 * Reads the Version table. This is not the same number as bd.getVersion, which is logged in
	 * getInstance.
	 */
	public int getVersion(){
		inicializar();
		return versiones.getVersion();
	}
	public void setVersion(int _version)
	{
		inicializar();
		versiones.setVersion(_version);
	}

	/**
	 * Stores these values as the only Usuario row, replacing any earlier registration.
	 */
	public void Registrar(String guid, String telefono, String email, String imei)
	{
		inicializar();
		usuarios.setUsuario(guid, telefono, email,imei);
	}	

	/**
	 * Makes this pincho the user's only bet. Returns false if the change was rolled back, leaving
	 * the earlier bet in place.
	 */
	public boolean Apostar(int idPincho){
		inicializar();
		return apuestas.setApuestaUsuario(idPincho, true);
	}	

}
