/*
 * Fetches video metadata from YouTube endpoints, picks a stream URL for a requested format, and
 * saves caption tracks as SRT files on external storage. resolveStreamUrl parses the video info
 * response, steps down through formats with previousFormat when the requested one is absent, then
 * hands the first caption track's URL to downloadSubtitle. downloadSubtitle turns the timed-text
 * XML into SRT cues, formats each time with formatDuration, and stores the result through
 * writeSubtitleFile, which never overwrites an existing file. fetchPlaylistVideoId separately
 * reads a playlist feed to find a video id.
 */
package com.example.play;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class YouTubeSubtitles {

    /**
     * Returns the next lower format in the fixed order 13, 17, 18, 22, 37, so 22 gives 18. The
     * lowest entry and any number not in the list come back unchanged, and resolveStreamUrl uses
     * that to stop falling back.
     */
    public static int previousFormat(int itag){
        int newTag = itag ;
        int [] all = new int []{13 , 17 , 18 , 22 , 37};
        for (int i = all.length - 1 ; i >= 0 ; --i) {
            if ( all[i] == itag && i > 0) {
                newTag = all[i-1];
            }
        }
        return newTag ;
    }

    /**
     * Requests the playlist feed as JSON and returns the v query parameter of the last entry's
     * alternate link. It returns null when no such link exists, or when the request or parsing
     * fails, in which case the error is only logged.
     */
    public static String fetchPlaylistVideoId(Playlist playlist) {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        String url = "https://gdata.youtube.com/feeds/api/playlists/" + playlist.getId()
                + "?v=2&max-results=50&alt=json";

        HttpGet request = new HttpGet(url);
        HttpResponse response = null;
        String jsonStr = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            response = httpClient.execute(request);
            response.getEntity().writeTo(baos);
            jsonStr = baos.toString("UTF-8");

            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObj.getJSONObject("feed")
                    .getJSONArray("entry");
            // Only the last entry of the feed is examined. An empty entry array makes the index
            // -1, which ends in the JSONException handler.
            JSONArray jsonItemContents = jsonArray.getJSONObject(
                    jsonArray.length() - 1).getJSONArray("link");

            for (int i = 0; i < jsonItemContents.length(); i++) {
                JSONObject object = jsonItemContents.getJSONObject(i);

                // Links without a rel key are skipped, and the first alternate link decides the
                // result.
                String rel = object.optString("rel", null);
                if (rel != null) {
                    if (rel.equals("alternate")) {
                        String href = object.optString("href", null);
                        Uri uri = Uri.parse(href);
                        return uri.getQueryParameter("v");
                    }
                }
            }

            return null;
        } catch (IllegalStateException e) {
            Log.i(YouTubeSubtitles.class.getSimpleName(),
                    "Error retrieving content from YouTube", e);
        } catch (IOException e) {
            Log.i(YouTubeSubtitles.class.getSimpleName(),
                    "Error retrieving content from YouTube", e);
        } catch (JSONException e) {
            Log.i(YouTubeSubtitles.class.getSimpleName(),
                    "Error retrieving content from YouTube", e);
        }

        return null;
    }

    /**
     * Converts a seconds value such as "70.5" into an SRT timestamp. String.format rounds it to
     * three decimals ("70.500"). The integer and fraction parts become seconds and milliseconds,
     * and seconds of 60 or more are split into minutes and hours, giving "00:01:10,500".
     */
    public static String formatDuration(String value) {
        // String.format follows the default locale, so the decimal separator may be either a comma
        // or a dot.
        value = String.format("%.3f", Double.valueOf(value));

        String[] secondsAndMillisText = null;
        String delimiter = ".";
        if (value.contains(",")) {
            // for 8,566
            delimiter = ",";
            secondsAndMillisText = value.split(delimiter);
        } else if (value.contains(".")) {
            // for 8.566
            delimiter = "\\.";
            secondsAndMillisText = value.split(delimiter);
        }

        int[] secondsAndMillis = new int[2];
        secondsAndMillis[0] = Integer.valueOf(secondsAndMillisText[0]);
        secondsAndMillis[1] = Integer.valueOf(secondsAndMillisText[1]);

        int hours = 0;
        int minutes = 0;

        // For 3725 seconds, 62 minutes and 5 seconds remain. The 62 minutes then become 1 hour and
        // 2 minutes, giving 01:02:05.
        if ((secondsAndMillis[0] >= 60)) {
            minutes = (int) Math.floor((secondsAndMillis[0]) / 60);
            secondsAndMillis[0] -= (minutes * 60);

            hours = (int) Math.floor((minutes) / 60);
            minutes -= (hours * 60);
        }

        // Each field is padded to at least two digits, the milliseconds to three. Hours are not
        // capped, so 100 hours or more print with three digits.
        String minutesText = (minutes < 10) ? ("0" + minutes) : (minutes + "");
        String hoursText = (hours < 10) ? ("0" + hours) : (hours + "");
        String secondsText = (secondsAndMillis[0] < 10) ? ("0" + secondsAndMillis[0])
                : (secondsAndMillis[0] + "");

        // Milliseconds are left-padded to three digits, so 5 becomes "005" and 50 becomes "050".
        return hoursText + ":" + minutesText + ":" + secondsText
                + "," + ((secondsAndMillis[1] < 10) ? "00" : (secondsAndMillis[1] < 100) ? "0" : "") + secondsAndMillis[1];
    }

    /**
     * Downloads timed-text XML from ttsUrl, converts it to SRT and writes it as videoId.srt.
     * Callers add a language suffix to videoId to get a separate file. Network, parsing and I/O
     * failures are printed and swallowed, and the file write is the last step, so nothing is
     * written when any earlier step fails.
     */
    public static void downloadSubtitle(String videoId, String ttsUrl) {

        try {
            URL url = new URL(ttsUrl);
            HttpURLConnection http = (HttpURLConnection) url.openConnection();

            StringBuilder responseBuilder = new StringBuilder();
            // Reading gives up after 10 seconds without data, and connecting gives up after 15
            // seconds.
            http.setReadTimeout(10000);
            http.setConnectTimeout(15000);
            http.setRequestMethod("GET");
            http.setDoInput(true);
            http.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    http.getInputStream()));
            String str = null;
            while ((str = reader.readLine()) != null) {
                responseBuilder.append(str).append("\n");
            }

            Log.d("localStringBuilder", responseBuilder.toString());
            StringBuilder srtBuilder = new StringBuilder();
            // The collected text is re-encoded as UTF-8 bytes so the DOM parser can read it from
            // memory.
            InputStream inputStream = new ByteArrayInputStream(responseBuilder.toString().getBytes("UTF-8"));
            DocumentBuilder builder = null;

            try {

                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Reject DOCTYPE declarations so the downloaded XML cannot pull in external entities
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // Parsers that do not know the feature fall back to leaving entity references
                    // unexpanded.
                    factory.setExpandEntityReferences(false);
                }

                builder = factory.newDocumentBuilder();

                Document dom = builder.parse(inputStream);
                // Only direct children of the root are visited. Each is read for a start
                // attribute, in seconds, and for its text content.
                NodeList allNodes = dom.getDocumentElement().getChildNodes();
                Log.d("NodeList", allNodes.getLength() + "");
                for (int j = 0; j < allNodes.getLength(); j++) {
                    Node candidate = allNodes.item(j);
                    // Each cue ends where the next sibling starts. For the last child, item
                    // returns null, so that child produces no cue. A cue is also skipped when
                    // either neighbour is not an element, for example a whitespace text node.
                    Node nextNode = allNodes.item(j + 1);
                    if (candidate instanceof Element && nextNode instanceof Element) {
                        Element firstNode = (Element) candidate;
                        Element secondNode = (Element) nextNode;
                        String startTime = firstNode.getAttribute("start");
                        String endTime = secondNode.getAttribute("start");
                        String text = firstNode.getTextContent();
                        // cue number is the position of the following node
                            srtBuilder
                                .append(j + 1)
                                .append("\n")
                                .append(formatDuration(startTime))
                                .append(" --> ")
                                .append(formatDuration(endTime))
                                .append("\n")
                                .append(text + "")
                                .append("\n")
                                .append("\n");
                    }
                }

                // The file name comes from videoId, so different ids or suffixes produce separate
                // files.
                String srtFileName = videoId + ".srt";
                String srtText = srtBuilder.toString();
                writeSubtitleFile(srtFileName, srtText);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } finally {
                inputStream.close();
            }
            reader.close();
            if (http != null) {
                http.disconnect();
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the stream URL for the requested format and downloads the video's subtitles.
     *
     * @param context used to read the preferred subtitle language
     * @param itag requested format itag
     * @param fallback whether to fall back to lower formats when the itag is not available
     * @param videoId YouTube video id
     * @return array whose first element is the stream URL, null, or "errorlink"
     */
    public static String[] resolveStreamUrl(Context context, String itag, boolean fallback, String videoId) {

        // Only the first slot is ever filled, and the second stays null.
        String[] playerUrl = new String[2];

        String getVideoInfoUrl = "https://www.youtube.com/get_video_info?&video_id=" +videoId;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(getVideoInfoUrl);
        HttpResponse response = null;
        ByteArrayOutputStream baos = null;
        try {
            response = httpclient.execute(httpget);
            baos = new ByteArrayOutputStream();
            response.getEntity().writeTo(baos);

            String videoInfo = baos.toString("UTF-8");
            // The response is a URL-encoded query string. Each key=value pair is decoded into
            // videoMap, and items without "=" or with an empty value give fewer than two parts and
            // are dropped.
            String[] infoItems = videoInfo.split("&");

            Map<String, String> videoMap = new HashMap<String, String>();
            for (int i = 0; i < infoItems.length; i++) {
                String[] eachItem = infoItems[i].split("=");
                if (eachItem != null && eachItem.length >= 2) {
                    videoMap.put(eachItem[0],
                            URLDecoder.decode(eachItem[1]));
                    Log.d("calculateYouTubeUrl", eachItem[0] + ":" + URLDecoder.decode(eachItem[1]));
                }
            }
            // Without fmt_list no stream can be matched, so the method puts "errorlink" in the
            // first slot and skips captions.
            if(videoMap.get("fmt_list")!=null) {
                String lFmtList = videoMap.get("fmt_list");
                lFmtList = URLDecoder.decode(lFmtList);
                Log.d("lFmtList", "lFmtList:" + lFmtList);

                // formatItags and videoStreams are filled from comma-separated lists in the same
                // order, so the index of an itag in formatItags selects its stream in
                // videoStreams.
                List<Itag> formatItags = new ArrayList<Itag>();

                if (lFmtList != null) {
                    String[] formats = lFmtList.split(",");
                    // Create a list of the itags for the formats
                    for (String format : formats) {
                        formatItags.add(new Itag(format));
                    }
                }

                String streamUrl = null;
                String lStreamList = videoMap
                        .get("url_encoded_fmt_stream_map");
                Log.d("lStreamList", "" + videoMap.get("url_encoded_fmt_stream_map"));
                if (lStreamList != null) {
                    String[] streams = lStreamList.split(",");

                    List<VideoStream> videoStreams = new ArrayList<VideoStream>();
                    for (String stream : streams) {
                        VideoStream videoStream = new VideoStream(stream);
                        Log.d("VideoStream", videoStream.getUrl());
                        videoStreams.add(videoStream);
                    }

                    // With fallback on, the itag steps down through previousFormat until it is
                    // listed, so 37 absent but 22 present yields 22. The loop also ends when
                    // previousFormat returns its input. That leaves an unlisted itag whose indexOf
                    // is -1, so streamUrl stays null.
                    Itag desiredItag = new Itag(Integer.parseInt(itag));
                    while (!formatItags.contains(desiredItag) && fallback) {
                        int requestedItag = desiredItag.getItag();
                        int fallbackItag = previousFormat(requestedItag);
                        if (requestedItag == fallbackItag) {
                            break;
                        }
                        desiredItag = new Itag(fallbackItag);
                    }

                    int desiredIndex = formatItags.indexOf(desiredItag);
                    if (desiredIndex >= 0) {
                        VideoStream desired = videoStreams.get(desiredIndex);
                        streamUrl = desired.getUrl();
                    }
                }

                // The subtitle language comes from the codelang preference and defaults to the
                // device locale's language code.
                String playerResponse = videoMap.get("player_response");
                SharedPreferences prefs = context.getSharedPreferences("codelang", Context.MODE_PRIVATE);
                String language =  prefs.getString("codelang", Locale.getDefault().getLanguage());
                if(playerResponse != null) {
                    JSONObject jsonRoot = null;
                    try {
                        jsonRoot = new JSONObject(playerResponse);
                        JSONObject jsonCaptions = jsonRoot.getJSONObject("captions").getJSONObject("playerCaptionsTracklistRenderer");
                        JSONArray jsonCaptionTrackList = jsonCaptions.getJSONArray("captionTracks");
                        // Only the first caption track is used. Its baseUrl is requested twice
                        // with a tlang parameter: once translated to English into videoId.srt, and
                        // once into the preferred language into videoId-language.srt.
                        JSONObject jsonCaptionTrack = jsonCaptionTrackList.getJSONObject(0);
                        String baseUrl = jsonCaptionTrack.getString("baseUrl");
                        Log.d("listcap", String.valueOf(baseUrl));
                        downloadSubtitle(videoId, baseUrl + "&tlang=en");
                        downloadSubtitle(videoId+"-"+language, baseUrl + "&tlang=" + language);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // When the captions structure is missing, empty files are written under
                        // both names. writeSubtitleFile skips existing files, so subtitles saved
                        // earlier are kept.
                        writeSubtitleFile(videoId + ".srt", "");
                        writeSubtitleFile(videoId+"-"+language+".srt","");
                    }
                }

                playerUrl[0]=streamUrl;
                return playerUrl;
            }
            else
            {
                //no format list present
                Log.d("lFmtList", "lFmtList:" + "errorlink");
                playerUrl[0] = "errorlink";
                return playerUrl;
            }
        } catch (Throwable e) {
            // Any failure, including a checked IOException, is rethrown unchanged. The throw
            // keyword only satisfies the compiler, since sneakyThrow itself throws.
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes srtText to fileName inside an IELTSPractice directory on external storage, creating
     * the directory when needed. An existing file is left untouched, so the first content written
     * under a name stays. I/O failures are printed and ignored.
     */
    public static void writeSubtitleFile(String fileName, String srtText) {
        try {
            File sdCard = Environment.getExternalStorageDirectory();
            File dir = new File(sdCard, "IELTSPractice");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            if (!file.exists()) {
                FileWriter fileWriter = new FileWriter(file);
                try {
                    fileWriter.append(srtText);
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the checked throwable propagates without the
        // caller having to declare it.
        throw (T) thrown;
    }
}
