package com.lanvidex.ipfind;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that broadcasts a UDP search request and lists the controllers that answer.
 */
public class MainActivity extends AppCompatActivity {

    private EditText Text;
    RecyclerView recyclerView;
    DeviceListAdapter adapter;
    ClickListiner listiner_settings, listiner_web;
    List<IPDevice> deviceList;

    private DatagramSocket socket;
    Thread udp_thread;

    //функция отправки сообщения по UDP.
    public void sendBroadcast(String messageStr) {
        // Hack Prevent crash (sending should be done using an async task)
        StrictMode.ThreadPolicy policy = new   StrictMode.ThreadPolicy.Builder().permitAll().build();
        // This applies only to the calling thread. Button clicks and CountDownTimer ticks run on
        // the main thread, where StrictMode would otherwise reject the send.
        StrictMode.setThreadPolicy(policy);

        try {
            byte[] sendData = messageStr.getBytes();
            // The request goes to port 9000, and answers come back to the socket bound to 14000 in
            // onResume. The socket is null after onPause, or when binding it failed: nothing is sent.
            if (socket == null) return;
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, getBroadcastAddress(), 9000);
            socket.send(sendPacket);
            System.out.println(getClass().getName() + "Broadcast packet sent to: " +
                    getBroadcastAddress().getHostAddress());
        } catch (IOException e) {
            Log.e("UDP_BROADCAST", "IOException: " + e.getMessage());
        }
    }

    //функция, которая возвращает широковещательный адрес.
    InetAddress getBroadcastAddress() throws IOException {
        // The ipfind.broadcast system property, when set, names the address to use instead.
        String address = System.getProperty("ipfind.broadcast");
        if (address != null) return InetAddress.getByName(address);
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) 0xFF;
        return InetAddress.getByAddress(quads);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to come before setContentView.
        getWindow().requestFeature( Window.FEATURE_ACTION_BAR  ) ;
        getSupportActionBar().hide();

        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the socket makes the blocked receive() throw, which ends the listener thread and
        // frees port 14000 so onResume can bind it again.
        if (null != socket){
            socket.close();
            socket = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Gson fills the fields directly, so the constructor's model mapping does not run again.
        // Model and image keep their saved values. This runs before onResume, so the restored list
        // is the one shown.
        String jsonList = savedInstanceState.getString("DEVICE_LIST");
        Gson gson = new GsonBuilder().create();
        Type type = new TypeToken<List<IPDevice>>(){}.getType();
        deviceList = gson.fromJson(jsonList, type);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Gson gson = new GsonBuilder().create();
        // The key must match the one read in onRestoreInstanceState.
        String jsonList = gson.toJson(deviceList);
        outState.putString("DEVICE_LIST", jsonList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on every return to the screen, so a new list is made only when none was
        // kept or restored.
        if (deviceList == null)
            deviceList = new ArrayList<IPDevice>();

        //создаем список устройств
        recyclerView = findViewById(R.id.recyclerView);

        //создаём событие нажатия на веб интерфейс, при нажатии на кнопку вызываем функцию

        listiner_web = new ClickListiner() {
            @Override
            public void click(int adapterPosition) {
                System.out.println("WEB " + adapterPosition);
                // Opens the device's web interface over plain HTTP at the address the reply came
                // from.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://" + deviceList.get(adapterPosition).IP));
                startActivity(browserIntent);
            }
        };

        // Settings clicks are only logged.
        listiner_settings = new ClickListiner() {
            @Override
            public void click(int adapterPosition) {
                System.out.println("SETTINGS " + adapterPosition);
            }
        };

        //определяем адаптер нашего списка, задаем ему контекст, массив данных и функции нажатия
        adapter = new DeviceListAdapter(deviceList, getApplication(), listiner_settings, listiner_web);

        //подключаем к ресайклеру список
        recyclerView.setAdapter(adapter);
        //задаем текущему списку дизайн в виде списка
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Shows any rows restored from saved state.
        adapter.notifyDataSetChanged();

        //кнопка поиска: очищаем список и рассылаем запрос несколько раз
        Button button = findViewById(R.id.button_udp_find);
        button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each search starts from an empty list; the listener thread adds the answers.
                deviceList.clear();
                adapter.notifyDataSetChanged();
                sendBroadcast("SEEK Z397IP");
                // The timer runs 1200 ms and ticks every 200 ms, so several more requests follow
                // the first, since any single UDP datagram may be lost.
                new CountDownTimer(1200, 200) {

                    public void onTick(long millisUntilFinished) {
                        sendBroadcast("SEEK Z397IP");
                    }

                    public void onFinish() {

                    }

                }.start();

            }
        });

        //открываем udp сокет
        try {
                    // Answers arrive on local port 14000.
                    socket = new DatagramSocket(14000);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

        // receive() blocks, so it runs on its own thread. The loop ends only when the socket is
        // closed in onPause, and each onResume starts a new thread with the socket it opened.
        final DatagramSocket listening = socket;
        new Thread(() -> {
            try {
                //----------Принимаем ответ от контроллеров
                byte[] receviebyte = new byte[1024];
                // Answers longer than 1024 bytes are cut off.
                DatagramPacket packet = new DatagramPacket(receviebyte, receviebyte.length);

                while (true) {
                    listening.receive(packet);
                    //Получаем ip
                    String IP = packet.getAddress().getHostAddress();
                    //получаем полный текст пакета
                    String answer = new String(receviebyte, packet.getOffset(), packet.getLength()).trim();
                    System.out.println("GETTEXT " + answer);

                    //разбираем посылку в массив через разделители
                    String[] r = answer.split("\\ |-SW:|SN|L1_Port:|L2_Port:|L1_Conn:|L2_Conn:|Lock:", 0);
                    // Fewer than 14 tokens means r[13] is missing, so the answer is ignored.
                    if (r.length < 14) {
                        continue;
                    }

                    System.out.println(IP);
                        //заполняем класс девайса данными

                        IPDevice dev = new IPDevice(IP, r[0], r[3], r[1], r[5], r[7], r[9], r[11], r[13]);
                        // Unknown model code.
                        if (dev.Model == null) {
                            continue;
                        }
                    //обновляем список имезя данные о новом устройстве
                    Handler mainHandler = new Handler(Looper.getMainLooper());

                    // The list is changed and the adapter notified on the main thread, where the
                    // search button clears the list and the list view reads it.
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                        // Repeated requests make a controller answer more than once, so entries
                        // with the same model, serial and IP are kept only once.
                        Boolean add = true;
                        for(IPDevice d : deviceList){
                            if (d.Model.equals(dev.Model) && d.SN.equals(dev.SN) && d.IP.equals(dev.IP)) add = false;
                        }
                        if(add) deviceList.add(dev);
                            adapter.notifyDataSetChanged();
                        }
                    };

                    // передаём обновление списка в главный поток
                    mainHandler.post(myRunnable);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();

    }
}
