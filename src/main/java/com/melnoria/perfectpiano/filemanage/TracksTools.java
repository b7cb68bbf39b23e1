package com.melnoria.perfectpiano.filemanage;

import android.content.Context;

import com.melnoria.perfectpiano.R;
import com.melnoria.perfectpiano.tracks.LoadTrack;
import com.melnoria.perfectpiano.tracks.LoadTrackItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads and writes track files. Each file holds the tag line, the name line and the duration line,
 * then the note count, then an id and time for each note, each value as one char, ending with -1.
 */
public class TracksTools {

	private static final String TRACK_TAG = "netigenPianoTrack_v1.07";
	private final Context m_Context;

	public String g_loadedTrackName;
	public String g_loadedTrackDuration;
	public Vector<RecordItem> g_loadedTrackData;

	public TracksTools(Context ctx) {
		m_Context = ctx;
	}

	/**
	 * metoda odczytująca listę dostępnych nagrań w urządzeniu
	 * 
	 * @return vector typu LoadTrackItem z listą załadowanych nagrań lub null,
	 *         jeśli nie istnieje katalog z nagraniami lub wystąpi błąd
	 */
	public Vector<LoadTrackItem> LoadTracksList() {

		// Creates the tracks folder if it is missing, so an empty list is returned rather than
		// null on first use.
		File tracksDir = new File(m_Context.getFilesDir(), "/tracks");
		tracksDir.mkdirs();
		if (tracksDir.isDirectory()) {
			String[] tracksDirFiles = tracksDir.list();
			if (tracksDirFiles == null) {
				return null;
			} else {
				Vector<LoadTrackItem> tracksList = new Vector<LoadTrackItem>();
				for (String tracksDirFile : tracksDirFiles) {
					File aTrack = new File(tracksDir, tracksDirFile);
					try (BufferedReader br = new BufferedReader(new FileReader(
							aTrack))) {

						String sBuffer;

						sBuffer = br.readLine();
						// An empty file is skipped. Files without the tag are left out of the
						// list.
						if (sBuffer == null) {
							// zignoruj to poprostu
						} else if (sBuffer.contains(TRACK_TAG)) {
							LoadTrackItem track = new LoadTrackItem();
							track.name = br.readLine();
							track.duration = br.readLine();
							track.path = aTrack.getAbsolutePath();
							tracksList.add(track);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return tracksList;
			}
		} else {
			return null;
		}
	}

	/**
	 * metoda zmieniająca nazwe nagrania
	 * 
	 * @param lt
	 *            nagrania ktorego nazwa ma byc zmieniona
	 */
	public void ChangeTrackName(LoadTrackItem lt) {

		String sTag = null;
		String sDuration = null;
		int nSoundsCount;

		Vector<RecordItem> vectRecords = new Vector<RecordItem>();

		try (BufferedReader in = new BufferedReader(new FileReader(
				lt.path))) {

			sTag = in.readLine();
			// If the tag is missing, the duration stays null and no notes are read back.
			if (sTag.contains(TRACK_TAG)) {
				in.readLine(); // pomijamy
				sDuration = in.readLine();

				// The count and each id and time are single chars read with read(), matching how
				// they are written.
				nSoundsCount = in.read();
				for (int i = 0; i < nSoundsCount; ++i) {
					vectRecords.add(new RecordItem(in.read(), in.read()));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		String sBuffer = sTag + "\n" + lt.name + "\n";
		if (sTag != null && sTag.contains(TRACK_TAG))
			sBuffer += sDuration + "\n";

		try (BufferedWriter out = new BufferedWriter(new FileWriter(
				lt.path))) {
			out.write(sBuffer);

			// write(int) stores one char, so only the low 16 bits of each value are kept.
			out.write(vectRecords.size());
			for (int i = 0; i < vectRecords.size(); ++i) {
				out.write(vectRecords.elementAt(i).id);
				out.write((int) vectRecords.elementAt(i).time);
			}

			out.write(-1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * metoda sprawdza jakie nazwy są dostepne i jesli wymagane to zmienia nazwe
	 * i zapisuje to w pamieci telefonu
	 */
	public boolean SaveTrackToFile(String trackname, String duration,
			Vector<RecordItem> data) {

		boolean bNameTaken;

		// The file name comes from the current time in milliseconds; the track name is stored
		// inside the file.
		String fileName = String.valueOf(System.currentTimeMillis());
		String sBuffer;

		try {
			// spr. czy aplikacja ma dostep do katalogu /tracks - jesli go nie ma
			// to go tworzy
			File tracksDir = new File(m_Context.getFilesDir(), "/tracks");
			tracksDir.mkdirs(); // spróbuj utworzyc katalog - jeśli już istnieje
								// to nic się nie stanie
			if (!tracksDir.isDirectory()) {
				throw new IOException(
						m_Context.getString(R.string.msg_directoryerror));
			} else {
				// jeszcze szybkie sprawdzenie, czy juz istnieje plik o takiej
				// nazwie
				File[] listTracks = tracksDir.listFiles();
				String[] listTracksNames = new String[listTracks.length];
				int count = 0;

				for (File file : listTracks) {
					try (BufferedReader in = new BufferedReader(new FileReader(
							file))) {
						// Names are taken only from tagged files; other slots, empty files
						// included, stay null and never match.
						String sLine = in.readLine();
						if (sLine != null && sLine.contains(TRACK_TAG))
							listTracksNames[count] = in.readLine();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					}
					++count;
				}

				String newtrackname = trackname;

				int i = 1;
				bNameTaken = true;

				// sprawdz, czy istnieje plik z taka nazwa. Jesli tak, dopisz do
				// nazwy (x).
				while (bNameTaken) {
					bNameTaken = false;
					for (String listTracksName : listTracksNames) {
						if (newtrackname.equals(listTracksName)) {
							bNameTaken = true;
							newtrackname = trackname + " (" + i + ")";
							++i;
						}
					}
				}
				sBuffer = TRACK_TAG + "\n" + newtrackname + "\n" + duration
						+ "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		File newfile = new File(m_Context.getFilesDir() + "/tracks",
				fileName + ".snd");
		try (BufferedWriter out = new BufferedWriter(new FileWriter(newfile))) {
			out.write(sBuffer);

			out.write(data.size());
			for (int i = 0; i < data.size(); ++i) {
				out.write(data.elementAt(i).id);
				out.write((int) data.elementAt(i).time);
			}

			out.write(-1);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * metoda wczytuje dane z nagrania,przyjmuje parametry z klasy LoadTrack
	 * 
	 * @return informacja o sukcesie
	 */
	public boolean LoadTrack() {
		String sTag;
		int nSoundsCount;

		try (BufferedReader in = new BufferedReader(new FileReader(
				LoadTrack.fTrack))) {

			sTag = in.readLine();
			if (sTag.contains(TRACK_TAG)) {
				g_loadedTrackName = in.readLine();
				g_loadedTrackDuration = in.readLine();

				nSoundsCount = in.read();
				g_loadedTrackData = new Vector<RecordItem>();
				for (int i = 0; i < nSoundsCount; ++i)
					g_loadedTrackData.add(new RecordItem(in.read(), in.read()));
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
